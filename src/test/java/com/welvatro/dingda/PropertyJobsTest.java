/*
 * Drives the app's Home-tab property screens through AppDriver against the backend that
 * ServerTestRunner starts, and checks visible texts, dialogs, toasts and started intents. Each
 * test logs in with AppDriver.home, then opens screens through a menu item or AppDriver.start;
 * AppDriver.next follows the activity that a click started. AppDriver.offline(true) makes requests
 * fail, and each test turns it back off before its next request must reach the server. The server
 * is started once per JVM, so data one test adds stays for later tests.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.back;
import static com.welvatro.dingda.AppDriver.dialogs;
import static com.welvatro.dingda.AppDriver.menu;
import static com.welvatro.dingda.AppDriver.press;
import static com.welvatro.dingda.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.unionpay.uppay.PayActivity;
import com.welvatro.dingda.activity.CallNeighbor;
import com.welvatro.dingda.activity.ElectricListActivity;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.LifePay;
import com.welvatro.dingda.activity.NeighborConsult;
import com.welvatro.dingda.activity.NeighborNews1;
import com.welvatro.dingda.activity.PayMoney;
import com.welvatro.dingda.model.Order;

/**
 * The Home tab's property services: news, consultation, calling and alarming the property office, fees,
 * bills per fee type, life payments. 13900040001 (周一) is certified in 阳光花园, room 9栋1单元101, with
 * bills of its own; 13900040002 lives in 大明湖小区, which has no property office; 13900040003 has no
 * community.
 */
@RunWith(ServerTestRunner.class)
public class PropertyJobsTest {
	/**
	 * All three log in with the password "123456".
	 */
	private static final String A = "13900040001", B = "13900040002", C = "13900040003";

	@Test
	public void newsShowUnreadCountsTheListMarksItsCategoryReadAndAnArticleOpens() throws Exception {
		IndexActivity home = AppDriver.home(A, "123456");
		// While news is unread, menu item 2 shows the reddefaultkey icon; the shadow reports which
		// resource the drawable was created from.
		assertEquals(R.drawable.reddefaultkey, shadowOf(icon(home, 2).getDrawable()).getCreatedFromResId());
		Activity news = menu(home, 2);
		// The unread counts are 1 for one category and 2 for the announcements, which are opened
		// next.
		assertEquals("1", text(news, R.id.news_zixun_count));
		assertEquals("2", text(news, R.id.news_gonggao_count));
		AppDriver.click(news, R.id.news_gonggao);
		Activity list = AppDriver.next(news);
		assertTrue(AppDriver.screen(list).contains("小区公告 | 2024.05.12 10:00 | 电梯年检安排 | 2024.05.08 16:00 | 关于5月10日停水的通知"));
		// Offline, a pull-to-refresh must still end, so the refreshing text is gone after the
		// failed request.
		AppDriver.offline(true);
		AppDriver.pull(list, true);
		assertFalse(AppDriver.screen(list).contains("正在刷新…"));
		AppDriver.offline(false);
		ListView rows = (ListView) list.findViewById(R.id.share_list);
		// Taps the image in the first row, built from the adapter with no recycled view, to open
		// the article.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.news_img).performClick();
		Activity web = AppDriver.next(list);
		assertEquals("小区公告", text(web, R.id.text_title));
		// The shadow WebView only records the URL it was given, so the page is fetched here to
		// check the article body.
		assertTrue(read(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()).contains("电梯进行年检"));
		AppDriver.resume(news);
		// After the list was opened, the announcement count is hidden on resume and the other
		// category keeps its 1.
		assertEquals(View.GONE, news.findViewById(R.id.news_gonggao_count).getVisibility());
		assertEquals("1", text(news, R.id.news_zixun_count));
	}

	@Test
	public void theNewsListEndsItsRefreshWhenTheServerRefuses() {
		// C has no community, so the server refuses the list and the refusal becomes a dialog.
		AppDriver.home(C, "123456");
		Activity list = AppDriver.start(NeighborNews1.class);
		AppDriver.pull(list, true);
		assertFalse(AppDriver.screen(list).contains("正在刷新…"));
		assertEquals("请先选择小区 | 确定 | ", AppDriver.dialog());
	}

	@Test
	public void consultListsTheQuestionsAndSendsANewOne() throws Exception {
		Activity consult = menu(AppDriver.home(A, "123456"), 3);
		assertTrue(AppDriver.screen(consult).contains("问:物业费怎么缴纳？ | 答:可在App“物业缴费”中在线缴纳"));
		// The same offline refresh check as for the news list.
		AppDriver.offline(true);
		AppDriver.pull(consult, true);
		assertFalse(AppDriver.screen(consult).contains("正在刷新…"));
		AppDriver.offline(false);
		// nanoTime keeps the question unique among those that earlier runs left on the server.
		String question = "车库入口的灯坏了" + System.nanoTime();
		AppDriver.type(consult, R.id.qianming_edit, question);
		AppDriver.click(consult, R.id.consult_commit);
		assertEquals("提交成功，物业会尽快回复您 | 确定 | ", AppDriver.dialog());
		// Advances the main looper by one second so the delayed step that closes the screen after
		// a successful send can run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(consult.isFinishing());
		// A fresh consult screen loads the list again and shows the new question with no reply
		// yet.
		assertTrue(AppDriver.screen(AppDriver.start(NeighborConsult.class)).contains("问:" + question + " | 答:物业尚未回复"));
	}

	@Test
	public void aQuestionMustNotBeEmptyNorLongerThan80Characters() {
		Activity none = AppDriver.start(NeighborConsult.class); // with no resident, nothing is sent
		AppDriver.type(none, R.id.qianming_edit, "问");
		AppDriver.click(none, R.id.consult_commit);
		// An empty string means that no dialog was shown.
		assertEquals("", AppDriver.dialog());
		AppDriver.home(A, "123456");
		Activity consult = AppDriver.start(NeighborConsult.class);
		AppDriver.click(consult, R.id.consult_commit);
		assertEquals("输入不能为空 | 确定 | ", AppDriver.dialog());
		// Eighty NUL characters, each replaced by 问, give exactly 80 characters, the limit.
		String eighty = new String(new char[80]).replace('\0', '问');
		AppDriver.type(consult, R.id.qianming_edit, eighty);
		assertEquals("80", text(consult, R.id.qianming_count));
		((EditText) consult.findViewById(R.id.qianming_edit)).append("多");
		// An 81st character appended at the end is dropped and raises the limit dialog.
		assertEquals(eighty, text(consult, R.id.qianming_edit));
		assertEquals("输入内容超出了字数限制 | 确定 | ", AppDriver.dialog());
		((EditText) consult.findViewById(R.id.qianming_edit)).getText().insert(40, "多");
		// An insert in the middle is refused too, so the limit holds wherever the text goes.
		assertEquals(eighty, text(consult, R.id.qianming_edit));
	}

	@Test
	public void consultShowsTheServersRefusalAsAMessage() {
		AppDriver.home(C, "123456");
		Activity consult = AppDriver.start(NeighborConsult.class);
		// The refusal shows as soon as the screen opens, and a later pull still ends its refresh.
		assertEquals("请先选择小区 | 确定 | ", AppDriver.dialog());
		AppDriver.pull(consult, true);
		assertFalse(AppDriver.screen(consult).contains("正在刷新…"));
	}

	@Test
	public void phoneTheOfficeFromConsultAndFromRepair() {
		IndexActivity home = AppDriver.home(A, "123456");
		Activity consult = menu(home, 3);
		AppDriver.click(consult, R.id.button_title_right);
		// The right title button shows the office number and a 呼叫 button.
		assertTrue(AppDriver.dialog().startsWith("小区物业:0531-88880001"));
		press("呼叫");
		Intent dial = shadowOf(consult).getNextStartedActivity();
		// Pressing 呼叫 starts ACTION_DIAL with a tel: URI, which opens the dialer and places no
		// call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0531-88880001", dial.getDataString());
		// Menu item 0 is the repair screen, which offers the same number.
		Activity repair = menu(home, 0);
		AppDriver.click(repair, R.id.repair_callphone);
		press("呼叫");
		assertEquals("tel:0531-88880001", shadowOf(repair).getNextStartedActivity().getDataString());
		AppDriver.home(B, "123456"); // 大明湖小区 has no property office
		// After switching to B, a new consult screen shows the text for a community with no
		// number.
		AppDriver.click(consult = AppDriver.start(NeighborConsult.class), R.id.button_title_right);
		assertTrue(AppDriver.dialog().startsWith("小区物业:暂无电话"));
	}

	@Test
	public void alarmTheOfficeWhereTheCommunityHasNone() {
		AppDriver.click(AppDriver.start(CallNeighbor.class), R.id.call_wuye); // with no resident, nothing is sent
		Activity call = menu(AppDriver.home(B, "123456"), 3);
		// For B, menu item 3 opens CallNeighbor, while for A it opens the consult screen.
		assertTrue(call instanceof CallNeighbor);
		// The count is read first because earlier runs may already have raised it.
		int before = Integer.parseInt(text(call, R.id.call_count));
		AppDriver.click(call, R.id.call_wuye);
		assertEquals("呼叫成功 | 确定 | ", dialogs());
		assertEquals(String.valueOf(before + 1), text(call, R.id.call_count));
		AppDriver.click(call, R.id.call_wuye);
		// A second alarm from the same resident is refused.
		assertEquals("您已经呼叫过物业了 | 确定 | ", dialogs());
	}

	@Test
	public void payTheFees() throws Exception {
		Activity pay = menu(AppDriver.home(A, "123456"), 4);
		assertTrue(AppDriver.screen(pay).contains("阳光花园9栋1单元101 | 水费 | 35.50元(2024年5月)"));
		// Chooses the water fee, then pays, which opens the UnionPay pay activity with a trade
		// number.
		AppDriver.click(pay, R.id.check_water);
		AppDriver.click(pay, R.id.zhifu);
		Activity union = AppDriver.next(pay);
		assertTrue(union.getIntent().getStringExtra("tn").length() > 0);
		union.onBackPressed();
		back(pay, union);
		// A cancel result yields this dialog, and a fresh fee screen still shows the fee as owed.
		assertEquals("您取消了支付 | 确定 | ", AppDriver.dialog());
		assertTrue(AppDriver.screen(AppDriver.start(PayMoney.class)).contains("35.50元"));
		// The next pay activity returns "success" once and is then reset.
		PayActivity.setTestResult("success");
		AppDriver.click(pay, R.id.zhifu);
		back(pay, AppDriver.next(pay));
		assertEquals("支付成功！ | 确定 | ", AppDriver.dialog());
		// The server learns of the payment only through markPaid, here with the id taken from the
		// activity's private order field.
		ServerTestRunner.server().markPaid(((Order) ReflectionHelpers.getField(pay, "order")).getWuye_order_id());
		Activity paid = AppDriver.start(PayMoney.class);
		assertEquals(View.VISIBLE, paid.findViewById(R.id.waterTxt).getVisibility());
		// A paid fee shows its text and can no longer be chosen.
		assertEquals(View.GONE, paid.findViewById(R.id.check_water).getVisibility());
	}

	@Test
	public void theTotalFollowsTheChoiceNothingChosenIsRefusedAndAZeroFeeCannotBeChosen() {
		AppDriver.home(A, "123456");
		Activity pay = AppDriver.start(PayMoney.class);
		// With nothing chosen the total shows 0, and paying is refused.
		assertEquals("合计:¥0元", text(pay, R.id.sum));
		AppDriver.click(pay, R.id.zhifu);
		assertEquals("请选择缴费内容 | 确定 | ", AppDriver.dialog());
		assertEquals("暂无欠费", text(pay, R.id.nuanqiTxt));
		// A heating fee of zero shows 暂无欠费 and has no checkbox.
		assertEquals(View.GONE, pay.findViewById(R.id.check_nuanqi).getVisibility());
		AppDriver.click(pay, R.id.check_electric);
		AppDriver.click(pay, R.id.check_wuye);
		// Electric plus property fee give 240.5; removing electric leaves 180.0, so electric is
		// 60.5.
		assertEquals("合计：240.5元", text(pay, R.id.sum));
		AppDriver.click(pay, R.id.check_electric);
		assertEquals("合计：180.0元", text(pay, R.id.sum));
	}

	@Test
	public void billsPerFeeTypeAndLoadMoreAddsOnlyTheNextPage() throws Exception {
		Activity pay = menu(AppDriver.home(A, "123456"), 4);
		AppDriver.click(pay, R.id.pay_electric_ln);
		Activity bills = AppDriver.next(pay);
		// The screen text starts with the activity's class name.
		assertTrue(AppDriver.screen(bills).startsWith("ElectricListActivity: 电费 | 地址 | 阳光花园9栋1单元101 | 5 | 月 | 2024年"));
		ListView rows = (ListView) bills.findViewById(R.id.content_frame1);
		// The first page holds 10 rows.
		assertEquals(10, rows.getAdapter().getCount());
		AppDriver.offline(true);
		loadMore(bills);
		// Offline, load-more still ends and its loading text goes away.
		assertFalse(AppDriver.screen(bills).contains("正在加载…"));
		AppDriver.offline(false);
		loadMore(bills);
		// The next page adds a single row, the 2023-07-25 bill.
		assertEquals(11, rows.getAdapter().getCount());
		assertTrue(AppDriver.texts(rows.getAdapter().getView(10, null, rows)).contains("2023-07-25"));
		loadMore(bills);
		assertEquals(11, rows.getAdapter().getCount());
		// A further load adds nothing and shows a toast.
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
		AppDriver.click(pay, R.id.pay_wuye_ln);
		Activity wuye = AppDriver.next(pay);
		assertTrue(AppDriver.screen(wuye).contains("物业费 | 地址 | 阳光花园9栋1单元101 | 5 | 月 | 2024年 | 物业费 | 物业费： | 150.00"));

		// 13900020008 (certified in 阳光花园) has no bills: each list shows its empty text, a row that takes no tap
		pay = menu(AppDriver.home("13900020008", "123456"), 4);
		// Both the water and the property-fee bill lists are checked for this resident.
		for (int id : new int[] { R.id.pay_water_ln, R.id.pay_wuye_ln }) {
			AppDriver.click(pay, id);
			bills = AppDriver.next(pay);
			// The screen text is the failure message, so a failed check shows what was on screen.
			assertTrue(AppDriver.screen(bills), AppDriver.screen(bills).endsWith("您还没有缴费记录 | "));
			// The single empty-text row is disabled.
			assertFalse(((ListView) bills.findViewById(R.id.content_frame1)).getAdapter().isEnabled(0));
		}
		AppDriver.offline(true); // a fee row opens its bills though the fees failed to come
		AppDriver.click(pay = AppDriver.start(PayMoney.class), R.id.pay_water_ln);
		AppDriver.offline(false);
		// The bill list opens even though the fee screen loaded offline.
		assertTrue(AppDriver.next(pay) instanceof ElectricListActivity);
	}

	@Test
	public void lifePayShowsItsNotice() {
		IndexActivity home = AppDriver.home(A, "123456");
		AppDriver.click(home, R.id.index_tab_mine);
		// The 缴费 entry on the Mine tab opens LifePay.
		AppDriver.click(home, R.id.my_jiaofei);
		assertTrue(AppDriver.next(home) instanceof LifePay);
		assertEquals("正在为本小区引进认证服务商,敬请期待！ | 我知道了 | ", AppDriver.dialog());
		press("我知道了");
		// After 我知道了 is pressed, no dialog remains.
		assertEquals("", AppDriver.dialog());
	}

	/** Scrolls the list to its end and pulls up. */
	private static void loadMore(Activity activity) {
		// The layout's first child is the ListView; selecting its last row scrolls to the end so a
		// drag upward counts as load-more.
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.refreshLoadmoreLayout);
		((ListView) layout.getChildAt(0)).setSelection(((ListView) layout.getChildAt(0)).getCount() - 1);
		// Lets the list settle at its new position before the touch events.
		AppDriver.idle();
		// A press at y=500 moved to y=100 is a 400-pixel drag upward; no ACTION_UP is sent.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
		// Runs the request and the handling of its reply on the main looper.
		AppDriver.idle();
	}

	private static ImageView icon(IndexActivity home, int item) {
		// Menu item n is child n+1 of the circle layout.
		return (ImageView) ((ViewGroup) home.findViewById(R.id.circle)).getChildAt(item + 1)
				.findViewById(R.id.id_circle_menu_item_image);
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the Scanner return the whole UTF-8 body as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
