/*
 * Drives DemoNetWorker requests against the runner's server and records, in order, which
 * HemaNetTaskExecuteListener callbacks fire, as strings in events. Each test issues a request, and
 * reply() pumps the main looper until three events have arrived and returns them. The outcome
 * callback also stores its task and result, so assertions can read the parsed models, the error
 * code and message, or the request parameters. Most requests first need init info and a logged-in
 * user in DemoApplication, which login() sets up by running init and then clientLogin.
 */
package com.welvatro.dingda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** How a reply reaches its owner through HemaNetWorker, against the stand-in server. */
@RunWith(ServerTestRunner.class)
public class DemoNetWorkerTest {
	/**
	 * Callback names in arrival order; reply() waits until it holds three (pre, post and one
	 * outcome) and then clears it.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Set only by the outcome callbacks through done(); stays null after onExecuteFailed.
	 */
	private HemaBaseResult result;
	private HemaNetTask task;
	private Context context;
	private DemoNetWorker worker;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		worker = new DemoNetWorker(context);
		worker.setOnTaskExecuteListener(new HemaNetTaskExecuteListener(context) {
			public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
				events.add("pre");
			}

			public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
				events.add("post");
			}

			public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
				done("success", netTask, baseResult);
			}

			public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
				done("failed", netTask, baseResult);
			}

			public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
				done("get data failed " + failedType, netTask, null);
			}

			public boolean onAutoLoginFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType,
					HemaBaseResult baseResult) {
				done("auto login failed " + failedType, netTask, baseResult);
				return true;
			}
		});
	}

	private void done(String event, HemaNetTask netTask, HemaBaseResult baseResult) {
		events.add(event);
		task = netTask;
		result = baseResult;
	}

	/** Idles the main looper until the reply has been delivered; returns the callbacks in order. */
	private String reply() throws InterruptedException {
		// Polls at most 1000 times with 10 ms sleeps, so a request that never reaches its outcome
		// gives up after roughly ten seconds and the returned order shows fewer than three events.
		for (int i = 0; i < 1000 && events.size() < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		String order = events.toString();
		// Cleared so that the next request in the same test counts its events from zero again.
		events.clear();
		return order;
	}

	@SuppressWarnings("unchecked")
	private <T> T first() {
		// Casts the last result to HemaArrayResult and takes its first object; T is inferred from
		// the caller's assignment, so a wrong type surfaces there as a ClassCastException.
		return ((HemaArrayResult<T>) result).getObjects().get(0);
	}

	private User login() throws Exception {
		worker.init();
		reply();
		// The init reply must be installed before clientLogin, because the login address is built
		// from its sys_web_service.
		DemoApplication.getInstance().setSysInitInfo(this.<SysInitInfo> first());
		worker.clientLogin("13800000001", "123456");
		reply();
		User user = first();
		DemoApplication.getInstance().setUser(user);
		return user;
	}

	@Test
	public void successCarriesItsModels() throws Exception {
		worker.init();
		assertEquals("[pre, post, success]", reply());
		SysInitInfo info = first();
		assertEquals(DemoConfig.SYS_ROOT + "index.php/webservice/index/", info.getSys_web_service());
		assertEquals(10, info.getSys_pagesize());

		DemoApplication.getInstance().setSysInitInfo(info);
		worker.clientLogin("13800000001", "123456");
		assertEquals("[pre, post, success]", reply());
		// The task handed to the callback carries the request parameters, here the username given
		// to clientLogin.
		assertEquals("13800000001", task.getParams().get("username"));
		User user = first();
		assertEquals("张三", user.getNickname());
		assertEquals("阳光花园", user.getCommunity_name());
		// Only the token's length is asserted, not its value.
		assertEquals(32, user.getToken().length());
	}

	@Test
	public void serverFailureCarriesMsgAndErrorCode() throws Exception {
		login();
		worker.clientLogin("13800000001", "654321");
		assertEquals("[pre, post, failed]", reply());
		// A wrong password is a server-side failure: the reply arrives normally but goes to
		// onServerFailed, carrying error code 102 and its message.
		assertEquals(102, result.getError_code());
		assertEquals("账号或密码错误", result.getMsg());

		worker.clientLogin("13900000000", "123456");
		assertEquals("[pre, post, failed]", reply());
		// The other username fails with code 106, so the code tells the two login failures apart.
		assertEquals(106, result.getError_code());
	}

	@Test
	public void pageResultCarriesItsItems() throws Exception {
		User user = login();
		worker.getCommunitylist(user.getToken(), "济南市", "", "0");
		assertEquals("[pre, post, success]", reply());
		ArrayList<Community> communities = ((HemaPageArrayResult<Community>) result).getObjects();
		assertEquals(3, communities.size());
		assertEquals("阳光花园", communities.get(0).getName());
		assertEquals("0", communities.get(0).getIsAuth());
	}

	@Test
	public void unreachableServerIsAGetDataFailure() throws Exception {
		// Port 0 asks the system for a free port; closing it at once leaves a local port with
		// nothing listening, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		DemoApplication.getInstance().setSysInitInfo(new SysInitInfo(new JSONObject("{\"sys_web_service\":\"http://127.0.0.1:"
				+ port + "/\",\"sys_plugins\":\"http://127.0.0.1:" + port + "/\",\"sys_pagesize\":\"10\"}")));
		worker.clientLogin("13800000001", "123456");
		// A transport failure skips the server callbacks and reaches onExecuteFailed with
		// failedType 1.
		assertEquals("[pre, post, get data failed 1]", reply());
	}

	@Test
	public void expiredTokenLogsInAgainWithTheSavedPassword() throws Exception {
		User user = login();
		// Stores the credentials under the keys username and password; the token change asserted
		// below shows that the re-login uses them.
		XtomSharedPreferencesUtil.save(context, "username", "13800000001");
		XtomSharedPreferencesUtil.save(context, "password", "123456");
		// Makes the current user one whose token is "expired", so the notice request below is
		// rejected and has to be retried after a fresh login.
		DemoApplication.getInstance().setUser(new User(new JSONObject("{\"id\":\"1\",\"token\":\"expired\"}")));
		worker.getNoticeCount("expired");
		assertEquals("[pre, post, success]", reply());
		// Success here means the request was repeated with the new token: the current user's token
		// has changed, and the finished task carries that token.
		assertNotEquals("expired", DemoApplication.getInstance().getCurrentUser().getToken());
		assertEquals(DemoApplication.getInstance().getCurrentUser().getToken(), task.getParams().get("token"));

		// With a wrong saved password the re-login itself fails, reported through
		// onAutoLoginFailed with failedType 0 and the login's error code 102.
		XtomSharedPreferencesUtil.save(context, "password", "wrong1");
		DemoApplication.getInstance().setUser(user);
		worker.getNoticeCount(user.getToken());
		assertEquals("[pre, post, auto login failed 0]", reply());
		assertEquals(102, result.getError_code());
	}
}
