/*
 * Checks how DemoHttpInformation builds request addresses. After init info with known web-service
 * and plugin roots is put in DemoApplication, INIT must still resolve under DemoConfig.SYS_ROOT.
 * The client and repair entries must append their endpoint to sys_web_service, and the three
 * payment entries must append a plugin path to sys_plugins.
 */
package com.welvatro.dingda;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.welvatro.dingda.model.SysInitInfo;

/** The address rule: INIT under SYS_ROOT, the rest under the addresses INIT gave. */
@RunWith(ServerTestRunner.class)
public class DemoHttpInformationTest {
	@Test
	public void initUnderSysRootOthersUnderWebServiceOrPlugins() throws Exception {
		// Each expected address below is one of these roots with a path appended, so the trailing
		// slash in each root is what separates the two.
		DemoApplication.getInstance().setSysInitInfo(new SysInitInfo(new JSONObject(
				"{\"sys_web_service\":\"http://ws.test/api/\",\"sys_plugins\":\"http://pay.test/plugins/\",\"sys_pagesize\":\"10\"}")));

		// Ties the runner's server to DemoConfig.SYS_ROOT, the root that INIT resolves against.
		assertEquals(ServerTestRunner.server().getRoot(), DemoConfig.SYS_ROOT);
		assertEquals(DemoConfig.SYS_ROOT + "index.php/webservice/index/init", DemoHttpInformation.INIT.getUrlPath());
		assertEquals("http://ws.test/api/client_login", DemoHttpInformation.CLIENT_LOGIN.getUrlPath());
		assertEquals("http://ws.test/api/repair_type_price_list", DemoHttpInformation.PRICE_LIST.getUrlPath());
		assertEquals("http://ws.test/api/sub_account_save", DemoHttpInformation.SUB_ACCOUNT_SAVE.getUrlPath());
		assertEquals("http://pay.test/plugins/OnlinePay/Alipay/alipaysign_get.php", DemoHttpInformation.ALIPAY.getUrlPath());
		assertEquals("http://pay.test/plugins/OnlinePay/Unionpay/unionpay_get.php", DemoHttpInformation.UNIONPAY.getUrlPath());
		assertEquals("http://pay.test/plugins/OnlinePay/Weixinpay/weixinpay_get.php", DemoHttpInformation.WEIXINPAY.getUrlPath());
	}
}
