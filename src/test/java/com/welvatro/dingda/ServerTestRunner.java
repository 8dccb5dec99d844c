package com.welvatro.dingda;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import dingda.server.DingdaServer;

/**
 * Runner for the app's tests (@RunWith(ServerTestRunner.class)): starts the stand-in backend once per JVM
 * on a free loopback port and sets the system property dingda.sys_root (read by DemoConfig.SYS_ROOT)
 * before any test class, and so any app class, is loaded. The server's package and this class stay
 * outside Robolectric's sandbox class loader, so every test sees the same server through server().
 */
public class ServerTestRunner extends RobolectricTestRunner {
	/**
	 * One server is shared by every test class in the JVM, so questions, calls and payments carry
	 * over between tests.
	 */
	private static final DingdaServer SERVER = new DingdaServer();

	static {
		try {
			// Port 0 lets the system pick a free port.
			SERVER.start(0);
		} catch (Exception e) {
			// A failed start stops every test class run with this runner.
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("dingda.sys_root", SERVER.getRoot());
	}

	public ServerTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** The running server, e.g. for lastCode(phone) or markPaid(orderId). */
	public static DingdaServer server() {
		return SERVER;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("dingda.server").doNotAcquireClass(ServerTestRunner.class).build();
	}
}
