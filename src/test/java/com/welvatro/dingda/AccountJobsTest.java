/*
 * Drives the account screens end to end through AppDriver: a test starts a screen, types into
 * fields by id, clicks, then follows with next the screen the click opened. It asserts on dialog
 * text, titles and saved preferences. Verification codes are read back from
 * ServerTestRunner.server().lastCode. A network failure is made by swapping the application's
 * SysInitInfo for one whose service address is a closed local port, then putting the real one
 * back. later advances the main looper clock so screens that show a success dialog and move on
 * after a delay get there.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.back;
import static com.welvatro.dingda.AppDriver.click;
import static com.welvatro.dingda.AppDriver.dialog;
import static com.welvatro.dingda.AppDriver.later;
import static com.welvatro.dingda.AppDriver.next;
import static com.welvatro.dingda.AppDriver.press;
import static com.welvatro.dingda.AppDriver.start;
import static com.welvatro.dingda.AppDriver.text;
import static com.welvatro.dingda.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvatro.dingda.activity.ChangePwd;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.Login;
import com.welvatro.dingda.activity.Register01;
import com.welvatro.dingda.activity.Register02;
import com.welvatro.dingda.activity.ResetPwd;
import com.welvatro.dingda.activity.StartActivity;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** The account jobs: log in, register, reset and change the password, log out. */
@RunWith(ServerTestRunner.class)
public class AccountJobsTest {

	/**
	 * The cast throws ClassCastException if StartActivity opens any screen other than Login.
	 */
	private static Login login() {
		return (Login) next(start(StartActivity.class));
	}

	/**
	 * Returns the screen the login click opened, or null when none opened, as with a wrong
	 * password.
	 */
	private static Activity logIn(String phone, String password) {
		Login login = login();
		type(login, R.id.login_name, phone);
		type(login, R.id.login_pwd, password);
		click(login, R.id.login_login);
		return next(login);
	}

	/**
	 * The phone must already log in with 123456. The Mine tab is opened first, so the control id
	 * must belong to that tab.
	 */
	private static Activity mine(String phone, int id) {
		IndexActivity home = AppDriver.home(phone, "123456");
		click(home, R.id.index_tab_mine);
		click(home, id);
		return next(home);
	}

	/** Points the app at a closed port (the network fails); returns the server's init info. */
	private static SysInitInfo offline() throws Exception {
		// The returned info must be handed back to setSysInitInfo, or every later request in the
		// test also goes to the closed port.
		SysInitInfo online = DemoApplication.getInstance().getSysInitInfo();
		DemoApplication.getInstance().setSysInitInfo(new SysInitInfo(new JSONObject(
				"{\"sys_web_service\":\"http://127.0.0.1:1/\",\"sys_pagesize\":\"10\"}")));
		return online;
	}

	/** The message of the dialog showing (its first text). */
	private static void shows(String message) {
		// dialog() joins texts with " | ", so "账号或密码错误，请重新输入 | 确定 | " gives its first piece. With
		// no dialog showing, "" splits to [""].
		assertEquals(message, dialog().split(" \\| ")[0]);
	}

	@Test
	public void logInChecksTheFieldsThenOpensHomeInTheUsersCommunity() throws Exception {
		Login login = login();
		// Both fields are empty, and the phone format is reported first.
		click(login, R.id.login_login);
		shows("输入的手机号格式不正确！");
		// Ten digits are still refused.
		type(login, R.id.login_name, "1380000000");
		click(login, R.id.login_login);
		shows("输入的手机号格式不正确！");
		type(login, R.id.login_name, "13800000001");
		click(login, R.id.login_login);
		shows("输入不能为空");
		// Now both fields are valid, so the server answers. The full dialog, button included, is
		// compared.
		type(login, R.id.login_pwd, "654321");
		click(login, R.id.login_login);
		assertEquals("账号或密码错误，请重新输入 | 确定 | ", dialog());
		// An unregistered number with the same password gets a different dialog than a wrong
		// password.
		type(login, R.id.login_name, "13900019999");
		click(login, R.id.login_login);
		assertEquals("该手机号尚未注册,请先注册 | 我知道了 | ", dialog());

		SysInitInfo online = offline();
		click(login, R.id.login_login);
		shows("登录失败");
		// Restored before the real login, which needs the server.
		DemoApplication.getInstance().setSysInitInfo(online);

		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_login);
		Activity home = next(login);
		assertTrue(home instanceof IndexActivity);
		// The first next consumed the started intent, so a second call returns null: only one
		// screen was opened.
		assertEquals(null, next(login));
		assertEquals("阳光花园", text(home, R.id.text_title));
		assertEquals("阳光花园", DemoApplication.getInstance().getCurrentCommunity().getCurrent_community_name());
		// A successful login saves the password in preferences.
		assertEquals("123456", XtomSharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "password"));
	}

	@Test
	public void aResidentWithoutACommunityLogsIn() {
		assertTrue(logIn("13900020006", "123456") instanceof IndexActivity);
	}

	@Test
	@Config(qualifiers = "h3000dp")
	public void registerAnAccountWithItsProfileThenLogIn() throws Exception {
		String phone = "13900010001";
		Login login = login();
		click(login, R.id.button_title_right);
		Activity register = next(login);
		type(register, R.id.register_phone, phone);
		click(register, R.id.register_getcode);
		shows("验证码已发送");
		// The code the test server recorded for this phone.
		type(register, R.id.register_code, ServerTestRunner.server().lastCode(phone));
		click(register, R.id.register_next);
		Activity pwd = next(register);
		assertEquals("设置密码", text(pwd, R.id.text_title));
		type(pwd, R.id.pwd_pwd, "abc1234");
		type(pwd, R.id.pwd_pwd1, "abc1234");
		click(pwd, R.id.button_title_right);
		shows("注册成功");
		// The success dialog stays up for a while before Register02 opens; later(3000) lets that
		// delay pass.
		later(3000);
		Register02 profile = (Register02) next(pwd);
		assertEquals("阳光花园", text(profile, R.id.userinfo_xiaoqu));
		click(profile, R.id.userinfo_xiaoqu_ln);
		Activity select = next(profile);
		// A community is chosen in the list and confirmed in its dialog. back then hands the
		// selecting screen's result to the profile.
		AppDriver.tap(select, R.id.select_home_list, "泉城名苑");
		press("确定");
		later(1000);
		back(profile, select);
		assertEquals("泉城名苑", text(profile, R.id.userinfo_xiaoqu));
		click(profile, R.id.userinfo_commit);
		// Committing without nickname and signature is refused.
		shows("用户名或者签名不能为空");

		click(profile, R.id.userinfo_nakename_ln);
		// Each text is edited on its own screen, and its result reaches the profile through back.
		Activity input = next(profile);
		type(input, R.id.nakename_edittext, "小王");
		click(input, R.id.button_title_right);
		back(profile, input);
		click(profile, R.id.userinfo_qianming_ln);
		input = next(profile);
		type(input, R.id.qianming_edit, "你好邻居");
		click(input, R.id.button_title_right);
		back(profile, input);
		click(profile, R.id.userinfo_sex_ln);
		AppDriver.popup(R.id.sex_girl);
		click(profile, R.id.userinfo_list_avatar);
		AppDriver.popup(R.id.pic_tuku);
		// The gallery pick is caught as an intent. An 8x8 PNG in the cache dir stands as the
		// chosen picture.
		Intent pick = shadowOf(profile).getNextStartedActivity();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		// The crop writes to the EXTRA_OUTPUT path of the intent the profile started, so a 64x64
		// JPEG is put there before the OK result.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		AppDriver.idle();
		click(profile, R.id.userinfo_list_avatar);
		AppDriver.popup(R.id.pic_tuku);
		// A second pick ends in a cancelled crop; the avatar checked at the end still carries the
		// uploaded path.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		SysInitInfo online = offline();
		click(profile, R.id.userinfo_commit);
		// The commit fails while the app is pointed at the closed port.
		shows("保存注册信息失败");
		DemoApplication.getInstance().setSysInitInfo(online);
		click(profile, R.id.userinfo_commit);
		shows("提交成功！");
		later(3000);
		// After a successful commit the flow returns to Login and the saved password is cleared.
		assertTrue(next(profile) instanceof Login);
		assertEquals("", XtomSharedPreferencesUtil.get(RuntimeEnvironment.getApplication(), "password"));

		// A fresh login shows that community, nickname, signature, sex and avatar were all stored.
		IndexActivity home = (IndexActivity) logIn(phone, "abc1234");
		assertEquals("泉城名苑", text(home, R.id.text_title));
		click(home, R.id.index_tab_mine);
		assertEquals("小王", text(home, R.id.my_nickname));
		assertEquals("你好邻居", text(home, R.id.my_text));
		assertEquals("女", DemoApplication.getInstance().getCurrentUser().getSex());
		assertTrue(DemoApplication.getInstance().getCurrentUser().getAvatar().contains("/uploads/"));
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() {
		String phone = "13900010002";
		Login login = login();
		click(login, R.id.findpwd);
		Activity find = next(login);
		click(find, R.id.findpwd_getcode);
		shows("输入的手机号格式不正确！");
		type(find, R.id.findpwd_phone, "13900019998");
		click(find, R.id.findpwd_getcode);
		// The reset flow refuses an unregistered number before sending a code.
		shows("该手机号尚未注册,请先注册");
		type(find, R.id.findpwd_phone, phone);
		click(find, R.id.findpwd_getcode);
		shows("验证码已发送");
		type(find, R.id.findpwd_code, ServerTestRunner.server().lastCode(phone));
		click(find, R.id.findpwd_next);
		Activity reset = next(find);
		assertEquals("重置密码", text(reset, R.id.text_title));
		// Both fields get the new password, which is checked as a password and its confirmation.
		type(reset, R.id.oldpwd, "reset12");
		type(reset, R.id.newpwd, "reset12");
		click(reset, R.id.button_title_right);
		shows("密码重置成功，请重新登录");
		later(3000);
		assertTrue(next(reset) instanceof Login);
		assertTrue(logIn(phone, "reset12") instanceof IndexActivity);
	}

	@Test
	public void changeThePasswordThenLogInWithIt() {
		String phone = "13900010003";
		Activity change = mine(phone, R.id.my_setpwd);
		assertEquals("修改密码", text(change, R.id.text_title));
		// The new pair is valid, so only the wrong old password is refused.
		type(change, R.id.changepwd_old, "000000");
		type(change, R.id.changepwd_new, "change1");
		type(change, R.id.changepwd_confirm, "change1");
		click(change, R.id.changepwd_commit);
		shows("原密码错误");
		type(change, R.id.changepwd_old, "123456");
		click(change, R.id.changepwd_commit);
		shows("密码修改成功");
		later(3000);
		// Success closes the screen after the delayed dialog and saves the new password.
		assertTrue(change.isFinishing());
		assertEquals("change1", XtomSharedPreferencesUtil.get(change, "password"));
		// With a saved password, StartActivity would not open Login, and the cast in login() would
		// fail. Clearing it sends logIn through the Login screen.
		XtomSharedPreferencesUtil.save(change, "password", "");
		// The old password no longer opens any screen.
		assertEquals(null, logIn(phone, "123456"));
		assertTrue(logIn(phone, "change1") instanceof IndexActivity);
	}

	@Test
	public void logOutThenTheStartOpensLogin() {
		Activity set = mine("13900010004", R.id.My_set);
		click(set, R.id.set_exit);
		assertTrue(next(set) instanceof Login);
		// Logging out clears the current community, and a new start lands on Login instead of
		// Home.
		assertEquals(null, DemoApplication.getInstance().getCurrentCommunity());
		assertTrue(next(start(StartActivity.class)) instanceof Login);
	}

	@Test
	public void aCodeSentToAnotherPhoneIsRefusedAndTheProfileMayBeSkipped() {
		Login login = login();
		click(login, R.id.button_title_right);
		Activity register = next(login);
		type(register, R.id.register_phone, "1390001000");
		click(register, R.id.register_getcode);
		shows("输入的手机号格式不正确！");
		type(register, R.id.register_phone, "13800000001");
		click(register, R.id.register_getcode);
		shows("该手机号已注册，请直接登录");
		type(register, R.id.register_phone, "13900010006");
		// Codes are requested for two numbers so that one's code can be tried on the other.
		click(register, R.id.register_getcode);
		type(register, R.id.register_phone, "13900010007");
		click(register, R.id.register_getcode);
		// A wrong code that surely differs from the real one: "111111" if the real code is
		// "000000", otherwise "000000".
		type(register, R.id.register_code, "000000".equals(ServerTestRunner.server().lastCode("13900010007")) ? "111111" : "000000");
		click(register, R.id.register_next);
		shows("验证码错误");
		// A real code, but sent to a different phone, is refused as well.
		type(register, R.id.register_code, ServerTestRunner.server().lastCode("13900010006"));
		click(register, R.id.register_next);
		shows("验证码错误");
		// No screen opened after any refused code.
		assertEquals(null, next(register));

		type(register, R.id.register_code, ServerTestRunner.server().lastCode("13900010007"));
		click(register, R.id.register_next);
		Activity pwd = next(register);
		type(pwd, R.id.pwd_pwd, "abc1234");
		type(pwd, R.id.pwd_pwd1, "abc1234");
		click(pwd, R.id.button_title_right);
		later(3000);
		Activity profile = next(pwd);
		// The title button skips the profile and goes to Login without saving one.
		click(profile, R.id.button_title_right);
		later(3000);
		assertTrue(next(profile) instanceof Login);
	}

	@Test
	public void passwordsMustMatchAndHave6To12Characters() {
		// The rows are: empty, 5 characters, 13 characters, and a mismatched pair of valid length.
		// The message arrays are indexed in parallel.
		String[][] cases = { { "", "abc123" }, { "abc12", "abc12" }, { "abc1234567890", "abc1234567890" },
				{ "abc123", "abc124" } };
		String[] register = { "不能为空", "密码为6至12位", "密码为6至12位", "密码不一致" };
		String[] reset = { "密码不能为空", "请设置6-12位密码", "请设置6-12位密码", "输入的密码不一致" };
		// The three screens are started directly, without going through the login or code flows.
		Activity pwd = start(Register01.class), find = start(ResetPwd.class), change = start(ChangePwd.class);
		// A valid old password is set once, so only the new pair can fail.
		type(change, R.id.changepwd_old, "123456");
		for (int i = 0; i < cases.length; i++) {
			// Each case goes to all three screens in turn. ChangePwd and ResetPwd share the same
			// messages, and Register01 has its own.
			type(change, R.id.changepwd_new, cases[i][0]);
			type(change, R.id.changepwd_confirm, cases[i][1]);
			click(change, R.id.changepwd_commit);
			shows(reset[i]);
			type(pwd, R.id.pwd_pwd, cases[i][0]);
			type(pwd, R.id.pwd_pwd1, cases[i][1]);
			click(pwd, R.id.button_title_right);
			shows(register[i]);
			type(find, R.id.oldpwd, cases[i][0]);
			type(find, R.id.newpwd, cases[i][1]);
			click(find, R.id.button_title_right);
			shows(reset[i]);
		}
	}

	/** The saved password no longer logs in: a screen's rejected token (unknown, or replaced by a later login) opens Login. */
	@Test
	public void anUnknownOrExpiredTokenThatCannotBeRenewedOpensLogin() throws Exception {
		Activity set = mine("13900010005", R.id.My_set);
		// Kept to be put back after the fresh login below, when its token is the one replaced.
		User expired = DemoApplication.getInstance().getCurrentUser();
		DemoApplication.getInstance().setUser(new User(new JSONObject("{\"id\":\"10005\",\"token\":\"unknown\"}")));
		// A wrong saved password, so the app cannot renew the token by logging in again.
		XtomSharedPreferencesUtil.save(set, "password", "stale1");
		click(set, R.id.set_exit);
		// set_exit opens one screen, and that screen opens Login.
		assertTrue(next(next(set)) instanceof Login);

		// Logging in again replaces the token held by the kept user.
		IndexActivity home = AppDriver.home("13900010005", "123456");
		DemoApplication.getInstance().setUser(expired);
		XtomSharedPreferencesUtil.save(home, "password", "stale1");
		click(home, R.id.index_tab_mine);
		// The Mine tab's request with the replaced token leads to Login.
		assertTrue(next(home) instanceof Login);
	}
}
