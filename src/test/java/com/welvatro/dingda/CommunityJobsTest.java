/*
 * Drives the community screens of the app under Robolectric against ServerTestRunner's server:
 * switching, searching by name, pinyin letters or city, adding, certifying, listing
 * certifications, and managing sub-accounts. Tests log in seeded residents through home(), which
 * builds the phone number from a two-digit suffix, and reach each screen through helpers that
 * chain taps and next() calls. fill() runs the shared text-input screen for one form field,
 * pullUp() sends a real drag to the refresh layout, and rows() finds the list to count. The tall
 * screen qualifier lets every row be laid out, so screen() text and child views cover whole lists.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.click;
import static com.welvatro.dingda.AppDriver.dialog;
import static com.welvatro.dingda.AppDriver.dialogs;
import static com.welvatro.dingda.AppDriver.later;
import static com.welvatro.dingda.AppDriver.menu;
import static com.welvatro.dingda.AppDriver.next;
import static com.welvatro.dingda.AppDriver.press;
import static com.welvatro.dingda.AppDriver.row;
import static com.welvatro.dingda.AppDriver.screen;
import static com.welvatro.dingda.AppDriver.tap;
import static com.welvatro.dingda.AppDriver.text;
import static com.welvatro.dingda.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatro.dingda.activity.AddChildNum;
import com.welvatro.dingda.activity.AddHouse;
import com.welvatro.dingda.activity.CityActivity;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.QuickRepairActivity;
import com.welvatro.dingda.activity.RenZheng;
import com.welvatro.dingda.activity.RenzhengManager;
import com.welvatro.dingda.activity.SelectHome;
import com.welvatro.dingda.activity.StartActivity;

/**
 * Switch, find and add a community, certify, my certifications, my communities, sub-accounts.
 * Residents 1390002xxxx (password 123456) are seeded for these tests: 01-03 none certified, 06 without a
 * community, 07 with 11 pending certifications, 08 approved in 阳光花园 and pending in 泉城名苑 (sub-account
 * 郑小九), 09 the same and a sub-account of 大明湖小区. A tall screen shows every row of a list.
 */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CommunityJobsTest {

	@Test
	public void switchTheCommunityFromTheHomeTitle() {
		// Resident 01 taps Home's title, switches from 阳光花园 to 泉城名苑, and sees the title change.
		IndexActivity home = home("01");
		click(home, R.id.text_title);
		Activity select = next(home);
		assertTrue(screen(select), screen(select).contains("当前小区 | 阳光花园 | 济南市历下区经十路100号 | 我的小区 | 您还没有小区，去添加 | "));
		// Nearby communities show a distance, matched as digits and dots followed by km.
		assertTrue(screen(select), screen(select).matches(".*大明湖小区 \\| 济南市历城区明湖东路6号 \\| [\\d.]+km \\| \\+ 添加小区 \\| "));
		tap(select, R.id.select_home_list, "泉城名苑");
		assertTrue(dialog().contains("切换到该小区吗？"));
		press("确定");
		// The selection screen closes only after a delay, returning RESULT_OK.
		later(1000);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Home reads the new community on resume, not while the selection screen is open.
		AppDriver.resume(home);
		assertEquals("泉城名苑", text(home, R.id.text_title));
	}

	@Test
	public void findACommunityByNameOrPinyinOrCityAndAddIt() {
		// Resident 02 searches AddHouse by name ("名苑"), pinyin letters ("dam", "zij") and city,
		// pages through 烟台市, then adds 紫金城 and reaches its certification form.
		IndexActivity home = home("02");
		click(home, R.id.index_tab_mine);
		click(home, R.id.my_home);
		Activity mine = next(home);
		click(mine, R.id.select_home_add);
		Activity add = next(mine);
		assertTrue(add instanceof AddHouse);
		assertEquals("济南市", text(add, R.id.addhouse_district));
		// 济南市 starts with three communities.
		assertEquals(3, rows(add).getCount());
		search(add, "名苑");
		assertTrue(screen(add).endsWith("济南市 | 名苑 | 泉城名苑 | 济南市市中区英雄山路58号 | 去认证 | "));
		search(add, "dam");
		assertTrue(screen(add).endsWith("济南市 | dam | 大明湖小区 | 济南市历城区明湖东路6号 | 去认证 | "));
		search(add, "xyz");
		assertTrue(screen(add).contains("没有找到相关小区"));
		// A search term is kept when the city changes, so 阳光 is searched again in 青岛市 and finds
		// nothing.
		search(add, "阳光");
		city(add, "青岛市");
		assertTrue(screen(add), screen(add).endsWith("青岛市 | 阳光 | 没有找到相关小区 | "));
		search(add, "");
		assertTrue(screen(add).contains("海景湾"));
		city(add, "潍坊市");
		assertTrue(screen(add), screen(add).contains("潍坊市 | ") && screen(add).contains("没有找到相关小区"));
		city(add, "烟台市");
		assertFalse(screen(add).contains("没有找到相关小区"));
		// 烟台市 fills the first page with 10 communities; a drag up loads the 11th, and the next
		// drag finds no more.
		assertEquals(10, rows(add).getCount());
		pullUp(add);
		assertEquals(11, rows(add).getCount());
		pullUp(add);
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows(add).getCount());
		// The city is still 烟台市 here, so "zij" finds 紫金城 there.
		search(add, "zij");
		tap(add, R.id.content_frame1, "紫金城");
		assertTrue(dialog().contains("添加到我的小区？"));
		press("确定");
		Activity form = next(add);
		assertTrue(form instanceof RenZheng);
		assertEquals("紫金城", text(form, R.id.renzheng_xiaoqu));
	}

	/** AddHouse opens without a user; without the server its failures show and end the refresh or load-more. */
	@Test
	public void aFailedCommunityListIsShownAndAskedForAgain() throws Exception {
		// AddHouse is also started alone, with no one logged in, and must still show its title.
		assertTrue(screen(AppDriver.start(AddHouse.class)).contains("添加小区"));
		IndexActivity home = home("02");
		click(home, R.id.text_title);
		Activity select = next(home);
		AppDriver.offline(true);
		// Offline, opening AddHouse fails and shows a dialog.
		click(select, R.id.etsearch);
		Activity add = next(select);
		assertEquals("获取失败 | 确定 | ", dialog());
		// Text typed while offline is searched again by the first refresh after going back online.
		search(add, "阳光");
		AppDriver.offline(false);
		AppDriver.pull(add, true);
		assertTrue(screen(add), screen(add).endsWith("济南市 | 阳光 | 阳光花园 | 济南市历下区经十路100号 | 去认证 | "));
		search(add, "");
		city(add, "烟台市");
		AppDriver.offline(true);
		// An offline refresh and load-more must both end without leaving any text containing 正在,
		// and the load-more is asked for again online.
		AppDriver.pull(add, true);
		pullUp(add);
		assertFalse(screen(add), screen(add).contains("正在"));
		AppDriver.offline(false);
		pullUp(add);
		assertEquals(11, rows(add).getCount());
	}

	/** Logged in on Login, Home's slot 0 -> 去认证 certifies the current community. */
	@Test
	public void certifyWithTheOfficesRegisterIsApproved() {
		// Logs in through the Login screen rather than home().
		Activity login = next(AppDriver.start(StartActivity.class));
		type(login, R.id.login_name, "13900020003");
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.login_login);
		Activity home = next(login);
		// menu() returns null when slot 0 opens no screen; a gate dialog offering 去认证 shows
		// instead.
		assertEquals(null, menu(home, 0));
		press("去认证");
		Activity form = next(home);
		assertEquals("阳光花园", text(form, R.id.renzheng_xiaoqu));
		click(form, R.id.button_title_right);
		assertEquals("姓名不能为空 | 确定 | ", dialog());
		// Each call returns the input screen's title followed by the dialogs of refused entries:
		// "" is refused, then 郑三 is accepted.
		assertEquals("姓名 | 输入内容不能为空 | 确定 | ", fill(form, R.id.renzheng_name, "", "郑三"));
		// A ten-digit phone and a seventeen-character ID number are refused; the eleven- and
		// eighteen-character ones are accepted.
		assertEquals("手机号 | 输入的号码格式不正确 | 确定 | ", fill(form, R.id.renzheng_phone, "1390002000", "13900020003"));
		assertEquals("身份证号 | 输入的身份证格式不正确 | 确定 | ", fill(form, R.id.renzheng_num, "37060219900101200", "370602199001012003"));
		assertEquals("楼栋房号", fill(form, R.id.renzheng_where, "6栋2单元202"));
		click(form, R.id.button_title_right);
		// This certification is approved at once, so the list shows 认证完成 for it.
		assertEquals("认证成功 | 确定 | ", dialog());
		later(1000);
		Activity list = next(form);
		assertTrue(list instanceof RenzhengManager);
		assertTrue(screen(list), screen(list).contains("郑三 | 认证完成 | 手机号13900020003 | 阳光花园 | 身份证号：370602199001012003"));
	}

	@Test
	public void myCertificationsComePageByPage() throws Exception {
		// Resident 07 already has 11 pending certifications; this one makes 12, shown first with
		// 认证中.
		Activity form = renZheng(home("07"), "泉城名苑");
		fill(form, R.id.renzheng_name, "郑七");
		fill(form, R.id.renzheng_phone, "13900020007");
		// An ID number ending in X is accepted, so the title comes back with no messages.
		assertEquals("身份证号", fill(form, R.id.renzheng_num, "37060219900101200X"));
		fill(form, R.id.renzheng_where, "1栋1单元101");
		click(form, R.id.button_title_right);
		assertEquals("认证信息已提交，请等待物业审核 | 确定 | ", dialog());
		later(1000);
		Activity list = next(form);
		// The list shows 10 certifications before any load-more.
		assertEquals(10, rows(list).getCount());
		assertTrue(screen(list).contains("认证管理 | 郑七 | 认证中 | 手机号13900020007 | 泉城名苑 | "));
		AppDriver.offline(true);
		// While offline, a refresh and a load-more fail with a dialog and leave nothing reading
		// 正在; back online, the load-more brings the list to 12.
		AppDriver.pull(list, true);
		pullUp(list);
		assertFalse(screen(list), screen(list).contains("正在"));
		assertEquals("获取失败 | 确定 | ", dialog());
		AppDriver.offline(false);
		pullUp(list);
		assertEquals(12, rows(list).getCount());
		pullUp(list);
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCommunitiesOpenTheirCertification() {
		// Resident 08's approved community offers sub-account buttons; tapping the pending 泉城名苑
		// opens its certification list, which shows only the pending entry.
		Activity mine = myHouses("08");
		assertTrue(screen(mine), screen(mine).contains("当前小区 | 阳光花园 | 济南市历下区经十路100号 | 我的小区 | 阳光花园 | "));
		assertTrue(screen(mine), screen(mine).contains("我的小区 | 阳光花园 | 济南市历下区经十路100号 | 查看子账号 | 添加子账号 | 泉城名苑 | 济南市市中区英雄山路58号 | + 添加小区 | "));
		tap(mine, R.id.select_home_list, "泉城名苑");
		Activity list = next(mine);
		assertTrue(list instanceof RenzhengManager);
		assertTrue(screen(list).contains("郑八 | 认证中 | ") && !screen(list).contains("认证完成"));
	}

	/** A new resident pending in 阳光花园 and in 芝罘花园, which has no picture: a row recycled for it shows none. */
	@Test
	public void aCommunityWithoutAPictureShowsNoneInARecycledRow() throws Exception {
		// Registers resident 10 without a nickname and sends pending certifications for community
		// ids 1 and 5 straight through the API.
		String phone = "13900020010";
		AppDriver.api("code_get", "username", phone, "keytype", "1");
		String temp = AppDriver.api("code_verify", "username", phone, "code", ServerTestRunner.server().lastCode(phone))
				.getJSONArray("infor").getString(0);
		AppDriver.api("client_add", "temp_token", temp, "username", phone, "password", "123456");
		String token = AppDriver.api("client_login", "username", phone, "password", "123456").getJSONArray("infor")
				.getJSONObject(0).getString("token");
		for (String id : new String[] { "1", "5" })
			AppDriver.api("authenticate_community_add", "token", token, "community_id", id, "name", "郑十", "IDcard",
					"370602199001020010", "mobile", phone, "address", "1栋1单元101");
		ListView list = (ListView) myHouses("10").findViewById(R.id.select_home_list);
		// The first item after the list's headers is the community with a picture.
		View row = list.getChildAt(list.getHeaderViewsCount());
		ImageView img = (ImageView) row.findViewById(R.id.houses_sale_img);
		// The picture loads asynchronously; this polls for up to 500 rounds of 10 ms, running
		// pending tasks each time.
		for (int i = 0; i < 500 && img.getDrawable() == null; i++) {
			Thread.sleep(10);
			AppDriver.idle();
		}
		assertTrue(img.getDrawable() != null);
		// Binds the same view for the next item, the community without a picture, so it must clear
		// the drawable left by the earlier one.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		assertEquals(null, img.getDrawable());
	}

	@Test
	public void myCommunitiesShowAFailedRequest() throws Exception {
		IndexActivity home = home("08");
		click(home, R.id.index_tab_mine);
		// Going offline after Home has loaded makes only the my-communities request fail; online
		// mode is restored afterwards.
		AppDriver.offline(true);
		click(home, R.id.my_home);
		next(home);
		assertEquals("获取失败 | 确定 | ", dialog());
		AppDriver.offline(false);
	}

	@Test
	public void addASubAccount() {
		// An empty form is refused, a three-digit phone is refused, and the added sub-account then
		// appears on AddChildNum after a delay.
		Activity mine = myHouses("08");
		click(mine, R.id.myhouse_editchild);
		Activity form = next(mine);
		click(form, R.id.button_title_right);
		assertEquals("输入不能为空 | 确定 | ", dialog());
		fill(form, R.id.child_name, "郑小八");
		assertEquals("手机号 | 输入的号码格式不正确 | 确定 | ", fill(form, R.id.child_phone, "139", "13900020098"));
		assertEquals("备注", fill(form, R.id.child_beizhu, "孩子"));
		click(form, R.id.button_title_right);
		assertEquals("添加成功 | 确定 | ", dialog());
		later(2000);
		Activity subs = next(form);
		assertTrue(subs instanceof AddChildNum);
		assertTrue(screen(subs).contains("郑小八 | 13900020098 | 备注：孩子 | "));
	}

	@Test
	public void manageSubAccounts() {
		// Edits the remark of 郑小九 (phone 13900020099) through the input screen and then deletes
		// the sub-account.
		Activity mine = myHouses("08");
		click(mine, R.id.myhouse_showchild);
		Activity subs = next(mine);
		View row = row(subs, R.id.addchildnum_list, "郑小九");
		row.findViewById(R.id.child_item_edit).performClick();
		Activity input = next(subs);
		assertEquals("修改备注", text(input, R.id.text_title));
		click(input, R.id.button_title_right);
		// An empty remark is refused, and the input screen stays open.
		assertEquals("输入内容不能为空 | 确定 | ", dialog());
		type(input, R.id.nakename_edittext, "表妹");
		click(input, R.id.button_title_right);
		assertTrue(input.isFinishing());
		AppDriver.resume(subs);
		assertTrue(screen(subs).contains("郑小九 | 13900020099 | 备注：表妹 | "));
		row(subs, R.id.addchildnum_list, "郑小九").findViewById(R.id.child_item_delete).performClick();
		assertTrue(dialog().contains("确定删除该子账号？"));
		press("删除");
		// dialogs() is checked because the success dialog is not the only one shown.
		assertTrue(dialogs().contains("删除成功 | 确定 | "));
		assertFalse(screen(subs).contains("郑小九"));
	}

	/** Home menu items behind the certification gate (slot 0, quick repair): no community, pending, approved. */
	@Test
	public void theHomeMenuOpensOnlyForACertifiedResident() {
		// Resident 06 has no current community, so slot 0 warns that a default community is in
		// use.
		IndexActivity home = home("06");
		assertEquals(null, DemoApplication.getInstance().getCurrentCommunity());
		menu(home, 0);
		assertTrue(dialog().contains("您还未认证，当前进入的是默认小区"));
		home = home("09");
		// Resident 09's current community is pending, so slot 0 opens nothing, and 去认证 opens the
		// form for 泉城名苑.
		assertEquals(null, menu(home, 0));
		assertTrue(dialog().contains("通过小区认证后才可以使用该功能"));
		press("去认证");
		Activity form = next(home);
		assertTrue(form instanceof RenZheng);
		assertEquals("泉城名苑", text(form, R.id.renzheng_xiaoqu));
		home = home("08");
		// Resident 08 is approved in the current community, so slot 0 opens quick repair.
		assertTrue(menu(home, 0) instanceof QuickRepairActivity);
	}

	/** Own, pending and sub-account communities as SelectHome, AddHouse and RenzhengManager label them. */
	@Test
	public void theStatusLabels() {
		// SelectHome, AddHouse and RenzhengManager each show resident 09's approved, pending and
		// sub-account communities with their own labels.
		IndexActivity home = home("09");
		click(home, R.id.index_tab_neighbor);
		click(home, R.id.title_reln);
		Activity select = next(home);
		String s = screen(select);
		assertTrue(s, s.contains("阳光花园 | 济南市历下区经十路100号 | 认证完成 | "));
		assertTrue(s.contains("泉城名苑 | 济南市市中区英雄山路58号 | 认证中 | "));
		// The sub-account label 子账号授权 is followed by two spaces, and the match depends on both.
		assertTrue(s.contains("大明湖小区 | 济南市历城区明湖东路6号 | 子账号授权  | "));
		click(select, R.id.etsearch);
		Activity add = next(select);
		s = screen(add);
		// AddHouse uses 已认证 and 认证进行中 where SelectHome uses 认证完成 and 认证中.
		assertTrue(s, s.contains("阳光花园 | 济南市历下区经十路100号 | 已认证 | 泉城名苑 | 济南市市中区英雄山路58号 | 认证进行中 | "
				+ "大明湖小区 | 济南市历城区明湖东路6号 | 子账号授权  | "));
		tap(add, R.id.content_frame1, "大明湖小区");
		Activity list = next(add);
		assertTrue(screen(list), screen(list).contains("郑九 | 子账号授权  | 手机号13900020009 | 大明湖小区 | "));
	}

	// ------------------------------------------------------------------ helpers

	private static IndexActivity home(String resident) {
		// Two-digit suffixes fill the seeded range; "01" gives 13900020001.
		return AppDriver.home("139000200" + resident, "123456");
	}

	/** Mine tab -> 我的小区. */
	private static Activity myHouses(String resident) {
		IndexActivity home = home(resident);
		click(home, R.id.index_tab_mine);
		click(home, R.id.my_home);
		return next(home);
	}

	/** Home title -> SelectHome -> search -> AddHouse -> the community -> [确定] -> RenZheng. */
	private static Activity renZheng(IndexActivity home, String community) {
		// Taps Home's title, opens AddHouse from the search box, taps the named community and
		// confirms; returns the screen that opens next, the certification form.
		click(home, R.id.text_title);
		Activity select = next(home);
		click(select, R.id.etsearch);
		Activity add = next(select);
		tap(add, R.id.content_frame1, community);
		press("确定");
		return next(add);
	}

	/** AddHouse's city -> CityActivity -> the city; back on AddHouse. */
	private static void city(Activity add, String name) {
		// Waits for the city screen to close and resumes AddHouse, so the chosen city has been
		// applied before the check.
		click(add, R.id.addhouse_district);
		Activity city = next(add);
		assertTrue(city instanceof CityActivity);
		tap(city, R.id.city_list, name);
		assertTrue(city.isFinishing());
		AppDriver.resume(add);
		assertEquals(name, text(add, R.id.addhouse_district));
	}

	/**
	 * Fills a form's field through InputNakeName: each text typed and confirmed in turn; the accepted one goes
	 * back to the form. Returns the input screen's title and the messages it showed.
	 */
	private static String fill(Activity form, int field, String... texts) {
		click(form, field);
		Activity input = next(form);
		String seen = text(input, R.id.text_title);
		// A text counts as refused when the input screen is still open after confirming; its
		// dialog is then added to the result.
		for (String text : texts) {
			type(input, R.id.nakename_edittext, text);
			click(input, R.id.button_title_right);
			if (!input.isFinishing())
				seen += " | " + dialog();
		}
		// Closes the input screen back onto the form, so the accepted text reaches the field.
		AppDriver.back(form, input);
		return seen;
	}

	/** Drags the list's refresh/load-more layout up, past its end. */
	private static void pullUp(Activity activity) {
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		// A 300-pixel upward drag at x = 50 (down at y 400, move and up at y 100) that starts a
		// load-more.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } })
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		AppDriver.idle();
	}

	private static void search(Activity add, String text) {
		// idle() lets the search request answer before the caller reads the screen.
		type(add, R.id.etsearch, text);
		AppDriver.idle();
	}

	private static ListView rows(Activity activity) {
		// AddHouse keeps its list in content_frame1; other screens use manager_list.
		return (ListView) activity.findViewById(activity instanceof AddHouse ? R.id.content_frame1 : R.id.manager_list);
	}
}
