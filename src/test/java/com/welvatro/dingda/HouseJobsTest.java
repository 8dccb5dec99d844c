/*
 * Covers the rental and sale listings of the Neighbours tabs, using a resident for PHONE that is
 * registered through the server's code flow when absent. Test houses are posted straight to the
 * server with call() and house(), and their names start with a per-run mark, so lists and filters
 * can pick out this test's houses. The app is then driven through AppDriver to list, filter, open,
 * post and search them, and the server's rows are read back to check what posting stored. The
 * posting tests step through each validation message in order with publish() and fill().
 * Activities opened through neighbours() and open() are kept in left, so tearDown can pause and
 * stop them.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.addPhoto;
import static com.welvatro.dingda.AppDriver.back;
import static com.welvatro.dingda.AppDriver.photo;
import static com.welvatro.dingda.AppDriver.shoot;
import static com.welvatro.dingda.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.activity.HouseChuZuContent;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.NeigborSearch;
import com.welvatro.dingda.activity.PostHouseChuZu;
import com.welvatro.dingda.activity.PosthouseActivity;
import com.welvatro.dingda.activity.SearchResultActivity;
import com.welvatro.dingda.db.SearchDBClient;
import com.welvatro.dingda.showlargepic.ShowLargePicActivity;

/**
 * Houses for rent and for sale on the Neighbours tabs (filters, details), posting them, and
 * searching rentals. The poster is a fresh resident of 阳光花园; houses get names unique to each test.
 */
@RunWith(ServerTestRunner.class)
public class HouseJobsTest {
	/**
	 * The poster's phone; setUp registers it on the first run, and later runs find it already
	 * verified.
	 */
	private static final String PHONE = "13900060001";
	/**
	 * Activities to stop after the test; tearDown pauses and then stops each one.
	 */
	private final List<Activity> left = new ArrayList<Activity>();
	/**
	 * Set by neighbours(); house() sends it with every call, so a test must open neighbours()
	 * before posting houses.
	 */
	private String token;
	/**
	 * Name prefix made from the last six digits of nanoTime, without leading zeros; for example,
	 * 123456789012 gives 房789012号.
	 */
	private String mark;

	@Before
	public void setUp() throws Exception {
		// When client_verify's first infor entry is not "1", the phone is registered: request a
		// code, verify it with the code the server last generated for PHONE, then add the client
		// with the returned temp token.
		if (!call(null, "client_verify", "username", PHONE).getJSONArray("infor").getString(0).equals("1")) {
			call(null, "code_get", "username", PHONE, "keytype", "1");
			String temp = call(null, "code_verify", "username", PHONE, "code",
					ServerTestRunner.server().lastCode(PHONE)).getJSONArray("infor").getString(0);
			call(null, "client_add", "temp_token", temp, "username", PHONE, "password", "123456");
		}
		mark = "房" + System.nanoTime() % 1000000 + "号";
		AppDriver.syncTasks();
	}

	/** Leaves the screens that show pictures, so that their slideshows stop. */
	@After
	public void tearDown() {
		for (Activity activity : left) {
			// Pause comes before stop, following the activity lifecycle order.
			new Instrumentation().callActivityOnPause(activity);
			new Instrumentation().callActivityOnStop(activity);
		}
	}

	/** Starts the app as the poster and opens the Neighbours tab, then the tab with this id. */
	private IndexActivity neighbours(int tab) {
		// Each call logs in again and takes the token from the new current user.
		IndexActivity index = AppDriver.home(PHONE, "123456");
		left.add(index);
		token = DemoApplication.getInstance().getCurrentUser().getToken();
		AppDriver.click(index, R.id.index_tab_neighbor);
		AppDriver.click(index, tab);
		return index;
	}

	/** Posts a house straight to the server (as another phone would), with a picture when asked. */
	private String house(String table, String name, String price, String type, boolean picture) throws Exception {
		// The fixed field values are what the detail assertions expect; infor[0] of the reply is
		// the new house's id.
		String id = call(token, "house_" + table + "_add", "name", name, "description", "朝南", "type", type,
				"address", "阳光花园5栋", "area", "80", "price", price, "decoration", "1", "sex_limit", "3", "device",
				"宽带,床,", "linkman", "李四", "mobile", "13912345678", "identity", "1", "deposit", "2", "status", "1")
				.getJSONArray("infor").getString(0);
		// The keytype depends on whether the table is rent, and keyid ties the upload to the new
		// house.
		if (picture)
			call(token, "file_upload", "keytype", table.equals("rent") ? "13" : "14", "keyid", id, "orderby", "0",
					"@temp_file", "jpg");
		return id;
	}

	@Test
	public void rentAndSaleListsOpenADetailWithItsPicturesAndTheContactToDial() throws Exception {
		IndexActivity index = neighbours(R.id.fragment_neighbor_name3);
		// The houses are posted after the tab has loaded, so the tab is clicked again below to
		// reload the list.
		String id = house("rent", mark + "出租", "1200", "2", true);
		String sold = house("sale", mark + "出售", "8000", "3", true);
		// A second picture at orderby 1 gives the sale two pictures, which its detail pager shows
		// as two pages.
		call(token, "file_upload", "keytype", "14", "keyid", sold, "orderby", "1", "@temp_file", "jpg");
		AppDriver.click(index, R.id.fragment_neighbor_name3);
		// The row shows type "2" as 两室一厅 and the price per month.
		assertTrue(AppDriver.screen(index).contains(mark + "出租 | 两室一厅 | 80㎡ | 1200元/月"));
		Activity rent = open(index, mark + "出租");
		assertTrue(AppDriver.screen(rent).contains("1200 | 元/月 | (押一付一) | 发布时间 | 刚刚 | 户型 | 两室一厅 | 面积 | 80㎡ | "
				+ "装修 | 精装 | 性别要求 | 男女不限 | 地址 | 阳光花园5栋 | 描述 | 朝南 | 身份 | 个人 | 联系人 | 李四 | "
				+ "联系电话 | 13912345678 | 房屋设施 | 宽带 | 床 | "));
		assertEquals("tel:13912345678", dial(rent, R.id.chuzucontent_linkphone));
		// A rental with one picture shows a 1/1 counter on the large-picture screen.
		assertTrue(AppDriver.screen(picture(rent)).contains("1/1"));

		AppDriver.click(index, R.id.fragment_neighbor_name4);
		assertTrue(AppDriver.screen(index).contains(mark + "出售 | 三室一厅 | 80㎡ | 8000元/㎡"));
		Activity sale = open(index, mark + "出售");
		assertTrue(AppDriver.screen(sale).contains("8000 | 元/㎡ | 状态 | 期房在售"));
		assertEquals("tel:13912345678", dial(sale, R.id.salecontent_mobile));
		ViewPager pager = (ViewPager) sale.findViewById(R.id.viewpager);
		// Moving to the second page and refreshing the adapter makes the pager lay out both pages,
		// one per uploaded picture.
		pager.setCurrentItem(1);
		pager.getAdapter().notifyDataSetChanged();
		assertEquals(2, pager.getChildCount());
		assertTrue(picture(sale) instanceof ShowLargePicActivity);

		AppDriver.offline(true);
		// Opened while offline, the detail gets no data, so its share button must not bring up the
		// share choices.
		rent = AppDriver.start(HouseChuZuContent.class, new Intent(index, HouseChuZuContent.class).putExtra("id", id));
		AppDriver.offline(false);
		left.add(rent);
		AppDriver.click(rent, R.id.button_title_right);
		assertFalse(AppDriver.dialog().contains("微信好友"));
	}

	@Test
	public void aHouseForRentIsPostedWithItsChecksDevicesAndUpToEightPictures() throws Exception {
		// Nine album photos, one more than the form accepts.
		String[] paths = new String[9];
		for (int i = 0; i < 9; i++)
			paths[i] = photo(File.createTempFile("album", ".jpg")).getPath();
		AppDriver.album(paths);
		IndexActivity index = neighbours(R.id.fragment_neighbor_name3);
		// The title button opens a type chooser, where tag_sale leads to the rental form
		// PostHouseChuZu.
		AppDriver.click(index, R.id.nobtn_title_right);
		Activity tag = AppDriver.next(index);
		AppDriver.click(tag, R.id.tag_sale);
		PostHouseChuZu post = (PostHouseChuZu) AppDriver.next(tag);
		shadowOf(post).callOnActivityResult(2, Activity.RESULT_OK, null); // the camera answers a screen made anew: no path

		// The checks run top to bottom, so each message appears only after the fields above it are
		// filled.
		publish(post, "标题不能为空!");
		AppDriver.click(post, R.id.chuzu_title);
		Activity input = AppDriver.next(post);
		AppDriver.type(input, R.id.nakename_edittext, mark);
		AppDriver.click(input, R.id.button_title_right);
		back(post, input);
		publish(post, "描述不能为空!");
		AppDriver.click(post, R.id.chuzu_description);
		input = AppDriver.next(post);
		AppDriver.type(input, R.id.qianming_edit, "南北通透");
		AppDriver.click(input, R.id.button_title_right);
		back(post, input);
		// Each triple is a message, a view id, and either text to type or null to tap the view;
		// the radios tapped here set the values stored below.
		fill(post, "厅室选择不能为空!", R.id.house_sale_radiobtn2, null, "地址不能为空!", R.id.chuzu_addresss, "阳光花园5栋",
				"面积不能为空!", R.id.chuzu_area, "80", "价格不能为空!", R.id.chuzu_price, "1200", "装修类型不能为空!",
				R.id.chuzu_zhuangxiu2, null, "性别不能为空!", R.id.chuzu_sex1, null, "姓名不能为空", R.id.chuzu_name, "李四",
				"手机号不能为空!", R.id.chuzu_phone, "13912345678", "身份不能为空!", R.id.chuzu_person2, null, "租金不能为空!",
				R.id.chuzu_radio1, null, "设备选择不能为空", R.id.chuzu1, null);
		// chuzu4 is checked in addition to chuzu1, giving the two devices stored below.
		post.findViewById(R.id.chuzu4).performClick();

		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.gridview);
		addPhoto(post, R.id.pic_tuku);
		Activity album = AppDriver.next(post);
		AdapterView<?> pictures = (AdapterView<?>) album.findViewById(R.id.album_grid);
		// Taps all nine pictures; the ninth is refused with the eight-picture dialog.
		for (int i = 0; i < 9; i++)
			pictures.performItemClick(null, i, i);
		assertTrue(AppDriver.dialog().contains("最多只能选择8张图片"));
		AppDriver.click(album, R.id.button_title_right);
		back(post, album);
		// The grid stops at eight entries, and the last of them holds an item.
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(7) != null);

		// A publish with failing uploads shows the error; the second publish then goes through.
		AppDriver.failUploads(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("发布错误！"));
		AppDriver.click(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("发布成功"));
		JSONObject held = new JSONArray(ServerTestRunner.server().rows("rents", "name", mark)).getJSONObject(0);
		// Each chosen radio's index is stored as its value: type 2, decoration 2, sex limit 1,
		// identity 2, deposit 1; the devices are joined with a comma, and all eight images are
		// kept.
		assertEquals("南北通透 2 2 1 宽带,床 李四 13912345678 2 1 8", held.getString("description") + " "
				+ held.getString("type") + " " + held.getString("decoration") + " " + held.getString("sex_limit") + " "
				+ held.getString("device") + " " + held.getString("linkman") + " " + held.getString("mobile") + " "
				+ held.getString("identity") + " " + held.getString("deposit") + " " + held.getJSONArray("imgItems").length());
		// Resuming the index reloads the list, which now includes the new house.
		AppDriver.resume(index);
		assertTrue(AppDriver.screen(index).contains(mark + " | 两室一厅 | 80㎡ | 1200元/月"));
		// Decoration 2 is shown as 简装 and sex limit 1 as 男.
		assertTrue(AppDriver.screen(open(index, mark)).contains("简装 | 性别要求 | 男 |"));
	}

	@Test
	public void aHouseForSaleIsPostedWithItsChecksAndAPhoto() throws Exception {
		IndexActivity index = neighbours(R.id.fragment_neighbor_name4);
		AppDriver.click(index, R.id.nobtn_title_right);
		Activity tag = AppDriver.next(index);
		AppDriver.click(tag, R.id.tag_sale1);
		PosthouseActivity post = (PosthouseActivity) AppDriver.next(tag);
		shadowOf(post).callOnActivityResult(2, Activity.RESULT_OK, null); // the camera answers a screen made anew: no path
		// The sale form opened from tag_sale1 titles itself 出售房.
		assertTrue(AppDriver.screen(post).contains("出售房"));

		publish(post, "标题输入不能为空");
		AppDriver.click(post, R.id.housesale_title);
		Activity input = AppDriver.next(post);
		AppDriver.type(input, R.id.nakename_edittext, mark);
		AppDriver.click(input, R.id.button_title_right);
		back(post, input);
		// These two radios are stored as status 2 and type 4 in the check below.
		post.findViewById(R.id.housesalestatus_radio1).performClick();
		post.findViewById(R.id.house_sale_radiobtn4).performClick();
		// Unlike the rental form, every step here is a typed field, each preceded by the message
		// for the one left empty.
		fill(post, "面积输入不能为空", R.id.housesale_area, "120", "折扣输入不能为空", R.id.housesale_youhui, "九五折",
				"房屋价格不能为空", R.id.housesale_price, "9500", "开放时间不能为空", R.id.housesale_kaifangtime, "2024-05-01",
				"交房时间不能为空", R.id.housesale_jiaofang_time, "2025-12-31", "地址输入不能为空", R.id.housesale_address,
				"经十路100号", "建筑类型输入不能为空", R.id.housesale_kind, "高层", "楼层状况不能为空", R.id.housesale_house_status,
				"18", "装修标准不能为空", R.id.housesale_standard, "精装修", "产权年限输入不能为空", R.id.housesale_nianxian, "70",
				"物业费不能为空", R.id.housesale_wuyeprice, "2元/㎡", "物业公司不能为空", R.id.housesale_company, "阳光物业",
				"开发商不能为空", R.id.housesale_kaifashang, "泉城地产", "售楼地址不能为空", R.id.housesale_where, "经十路售楼处",
				"物业类型不能为空", R.id.housesale_wuyekind, "住宅", "投资商不能为空", R.id.housesale_touzishang, "泉城投资",
				"联系人不能为空", R.id.housesale_contact, "王五", "手机号不能为空", R.id.housesale_phone, "18612345678");

		// One camera shot is kept and the second camera flow is cancelled, so a single image is
		// stored.
		addPhoto(post, R.id.pic_photo);
		shoot(post, Activity.RESULT_OK);
		addPhoto(post, R.id.pic_photo);
		shoot(post, Activity.RESULT_CANCELED);
		AppDriver.failUploads(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("发布错误！"));
		AppDriver.click(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("发布成功！"));
		JSONObject held = new JSONArray(ServerTestRunner.server().rows("sales", "name", mark)).getJSONObject(0);
		// The stored row keeps the discount note, the sales address and the investor as typed,
		// along with one image.
		assertEquals("2 4 九五折 经十路售楼处 泉城投资 1", held.getString("status") + " " + held.getString("type") + " "
				+ held.getString("cheap_note") + " " + held.getString("sale_address") + " " + held.getString("investor")
				+ " " + held.getJSONArray("imgItems").length());
		AppDriver.resume(index);
		assertTrue(AppDriver.screen(index).contains(mark + " | 三室两厅 | 120㎡ | 9500元/㎡"));
		// Status 2 is shown as 期房待售, whereas status 1, as posted by house(), is shown as 期房在售.
		assertTrue(AppDriver.screen(open(index, mark)).contains("9500 | 元/㎡ | 状态 | 期房待售"));
	}

	@Test
	public void rentalsAreSearchedWithAHistoryKeptInTheDatabaseAndCleared() throws Exception {
		IndexActivity index = neighbours(R.id.fragment_neighbor_name3);
		// Type "1" is shown as 一室一厅 in the result row.
		house("rent", mark + "近地铁", "900", "1", false);
		AppDriver.click(index, R.id.neigbor_top_search);
		NeigborSearch search = (NeigborSearch) AppDriver.next(index);
		Activity result = search(search, mark);
		assertTrue(AppDriver.screen(result).contains(mark + "近地铁 | 一室一厅 | 80㎡ | 900元/月"));
		assertTrue(open(result, mark + "近地铁") instanceof HouseChuZuContent);
		// A keyword that matches nothing shows the no-result text instead of rows.
		result = search(search, "无此房" + mark);
		assertTrue(AppDriver.screen(result).contains("没有找到相关房源"));

		AppDriver.resume(search);
		// Resuming reloads the history from SearchDBClient, with the newest keyword first.
		assertEquals("[无此房" + mark + ", " + mark + "]", SearchDBClient.get(search).select().toString());
		assertTrue(AppDriver.screen(search).contains("无此房" + mark + " | " + mark + " | 清除搜索历史"));
		// Tapping a history entry runs that search again and opens a result screen.
		tap(search.findViewById(R.id.share_list), mark);
		result = AppDriver.next(search);
		assertTrue(result instanceof SearchResultActivity && AppDriver.screen(result).contains(mark + "近地铁"));
		// The clear entry empties both the database and the history list.
		tap(search.findViewById(R.id.share_list), "清除搜索历史");
		assertEquals("[]", SearchDBClient.get(search).select().toString());
		assertFalse(AppDriver.texts(search.findViewById(R.id.share_list)).contains(mark));
	}

	@Test
	public void aSearchsFailedRefreshAndLoadMoreEndAndThePageIsAskedAgain() throws Exception {
		IndexActivity index = neighbours(R.id.fragment_neighbor_name3);
		// Eleven rentals (0 to 10), one more than the first page holds, so a second page exists.
		for (int i = 0; i <= 10; i++)
			house("rent", mark + "页" + i, "900", "1", false);
		AppDriver.click(index, R.id.neigbor_top_search);
		Activity result = search((NeigborSearch) AppDriver.next(index), mark);
		ListView list = (ListView) result.findViewById(R.id.content_frame1);
		// While offline both refresh and load-more fail; the "正在" prefix catches both the
		// refreshing and the loading texts.
		AppDriver.offline(true);
		AppDriver.pull(result, true);
		list.setSelection(9);
		AppDriver.idle();
		AppDriver.pull(result, false);
		AppDriver.offline(false);
		assertFalse(AppDriver.screen(result).contains("正在"));
		// Back online, load-more asks for the same page again and brings in the eleventh row.
		AppDriver.pull(result, false);
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void priceRangesAndHouseTypesFilterOnTheServersValues() throws Exception {
		IndexActivity index = neighbours(R.id.fragment_neighbor_name3);
		// Prices sit on both sides of each range boundary; types cycle through i % 5 + 1, so 499
		// and 2999 get type 1, and 500 and 3000 get type 2.
		String[] rents = { "499", "500", "1000", "1500", "2000", "2999", "3000" };
		for (int i = 0; i < rents.length; i++)
			house("rent", mark + "租" + rents[i], rents[i], String.valueOf(i % 5 + 1), false);
		int[] choices = { R.id.price1, R.id.price2, R.id.price3, R.id.price4, R.id.price5, R.id.price6, R.id.price0,
				R.id.house1, R.id.house2, R.id.house3, R.id.house4, R.id.house5, R.id.house0 };
		// Expected suffixes per choice, newest first; price0 has none, because it is only tapped
		// to clear the price filter before the type filters run.
		String[] shown = { "租499", "租500", "租1000", "租1500", "租2999 租2000", "租3000", null, "租2999 租499",
				"租3000 租500", "租1000", "租1500", "租2000", "租3000 租2999 租2000 租1500 租1000 租500 租499" };
		for (int i = 0; i < choices.length; i++)
			if (shown[i] != null)
				assertEquals(shown[i], filter(index, i < 7 ? R.id.fragment_select1 : R.id.fragment_select2, choices[i]));
			else
				filter(index, R.id.fragment_select1, choices[i]);

		// Sale prices bracket the range boundaries; saleprice3 covers both 9000 and 11999.
		String[] sales = { "5999", "6000", "9000", "11999", "12000" };
		for (String price : sales)
			house("sale", mark + "售" + price, price, "1", false);
		AppDriver.click(index, R.id.fragment_neighbor_name4);
		choices = new int[] { R.id.saleprice1, R.id.saleprice2, R.id.saleprice3, R.id.saleprice4 };
		shown = new String[] { "售5999", "售6000", "售11999 售9000", "售12000" };
		for (int i = 0; i < choices.length; i++)
			assertEquals(shown[i], filter(index, R.id.fragment_select1, choices[i]));
	}

	@Test
	public void thePhonePatternTakesOnlyTheListedPrefixes() throws Exception {
		neighbours(R.id.fragment_neighbor_name3);
		// Opens the rental form directly, without the type chooser.
		PostHouseChuZu post = AppDriver.start(PostHouseChuZu.class);
		AppDriver.type(post, R.id.chuzu_title, mark);
		AppDriver.type(post, R.id.chuzu_description, "朝南");
		// With every message null, this only fills in all fields except the devices, so a valid
		// phone stops at the device message.
		fill(post, null, R.id.house_sale_radiobtn1, null, null, R.id.chuzu_addresss, "阳光花园", null, R.id.chuzu_area,
				"60", null, R.id.chuzu_price, "800", null, R.id.chuzu_zhuangxiu1, null, null, R.id.chuzu_sex3, null, null,
				R.id.chuzu_name, "李四", null, R.id.chuzu_person1, null, null, R.id.chuzu_radio1, null);
		for (String phone : new String[] { "13012345678", "15012345678", "15912345678", "17012345678", "17512345678",
				"18012345678", "18512345678", "18912345678" }) {
			AppDriver.type(post, R.id.chuzu_phone, phone);
			publish(post, "设备选择不能为空");
		}
		// Rejected: unlisted prefixes, ten and twelve digits, and a letter.
		for (String phone : new String[] { "15412345678", "17112345678", "18112345678", "14712345678", "1381234567",
				"138123456789", "1381234567a" }) {
			AppDriver.type(post, R.id.chuzu_phone, phone);
			publish(post, "输入手机号格式不正确");
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Presses 发布 and checks the message shown. */
	private static void publish(Activity post, String message) {
		AppDriver.click(post, R.id.button_title_right);
		// The assertion message adds the dialog text actually seen.
		assertTrue(message + " / " + AppDriver.dialog(), AppDriver.dialog().contains(message));
	}

	/** For each (message, id, text): presses 发布 and sees the message (if any), then types the text or taps the control. */
	private static void fill(Activity post, Object... steps) {
		// Steps come in threes; a count not divisible by three throws on steps[i + 1] or steps[i +
		// 2].
		for (int i = 0; i < steps.length; i += 3) {
			if (steps[i] != null)
				publish(post, (String) steps[i]);
			if (steps[i + 2] == null)
				post.findViewById((Integer) steps[i + 1]).performClick();
			else
				AppDriver.type(post, (Integer) steps[i + 1], (String) steps[i + 2]);
		}
	}

	/** Opens the filter popup, taps the choice and returns our houses the list then shows, by their suffix. */
	private String filter(IndexActivity index, int select, int choice) {
		AppDriver.click(index, select);
		AppDriver.popup(choice);
		ListView list = (ListView) index.findViewById(R.id.content_frame1);
		StringBuilder texts = new StringBuilder(), shown = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.append(AppDriver.texts(list.getAdapter().getView(i, null, list)));
		// The list texts are joined and split on " | " into fields; only fields starting with mark
		// count, with mark removed, so mark + "租499" becomes "租499".
		for (String text : texts.toString().split(" \\| "))
			if (text.startsWith(mark))
				shown.append(shown.length() == 0 ? "" : " ").append(text.substring(mark.length()));
		return shown.toString();
	}

	/** Taps the list row showing this name and returns the screen it opened. */
	private Activity open(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.content_frame1);
		// Only rows laid out as children are searched, and every matching row is clicked; a row
		// scrolled out of view is not clicked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppDriver.texts(list.getChildAt(i)).startsWith(name + " | "))
				list.getChildAt(i).performClick();
		// The opened screen goes into left so that tearDown stops its slideshow.
		Activity opened = AppDriver.next(activity);
		left.add(opened);
		return opened;
	}

	/** Taps the contact's phone, then 呼叫; returns the number the dialer was given. */
	private static String dial(Activity detail, int phone) {
		AppDriver.click(detail, phone);
		// The confirmation dialog must offer cancel and call before the call button is tapped.
		assertTrue(AppDriver.dialog().contains("取消 | 呼叫"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL hands the number to the dialer, and the tel: URI is what is returned.
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		return intent.getData().toString();
	}

	/** Taps the detail's first picture; returns the large picture screen. */
	private static Activity picture(Activity detail) {
		((ViewPager) detail.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		return AppDriver.next(detail);
	}

	private static Activity search(NeigborSearch search, String keyword) {
		AppDriver.type(search, R.id.search_edit, keyword);
		((TextView) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return AppDriver.next(search);
	}

	/** Calls the server as a phone would (multipart); a key starting with @ sends a small file. */
	private static JSONObject call(String token, String api, String... kv) throws Exception {
		// Posts to the web-service endpoint named by api under the runner's server root.
		HttpURLConnection c = (HttpURLConnection) new URL(ServerTestRunner.server().getRoot()
				+ "index.php/webservice/index/" + api).openConnection();
		c.setDoOutput(true);
		// The boundary "hj" set here has to match the one written between the parts below.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=hj");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The token part always comes first; a null token is written as the text "null".
		body.write(("--hj\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n").getBytes("UTF-8"));
		for (int i = 0; i < kv.length; i += 2)
			body.write(("--hj\r\nContent-Disposition: form-data; name=\"" + kv[i].replace("@", "") + "\""
					+ (kv[i].startsWith("@") ? "; filename=\"a.jpg\"" : "") + "\r\n\r\n" + kv[i + 1] + "\r\n")
					.getBytes("UTF-8"));
		// The closing boundary ends the multipart body.
		body.write("--hj--\r\n".getBytes("UTF-8"));
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// The \A delimiter makes the Scanner read the whole reply as one token.
		JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		// Every call must report success; on failure the reply is shown as the assertion message.
		assertTrue(reply.toString(), reply.getBoolean("success"));
		return reply;
	}
}
