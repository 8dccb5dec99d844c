/*
 * Exercises the Home tab end to end through AppDriver. Each test logs in as a seeded resident via
 * home(n), taps through the activities, and checks both what the screens show and what the
 * runner's server recorded. The lock test feeds a scripted Bluetooth LE scan and GATT connection
 * and checks the bytes written. The banner test collects the intents each pager page starts. The
 * repair tests fill in and submit the report form with album and camera photos, page through the
 * records and open details. The remaining tests cover the price list, the smart-home screen, and
 * the community checks that gate the circle menu and the lock.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.addPhoto;
import static com.welvatro.dingda.AppDriver.back;
import static com.welvatro.dingda.AppDriver.menu;
import static com.welvatro.dingda.AppDriver.photo;
import static com.welvatro.dingda.AppDriver.popup;
import static com.welvatro.dingda.AppDriver.shoot;
import static com.welvatro.dingda.AppDriver.tap;
import static com.welvatro.dingda.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvatro.dingda.activity.CallNeighbor;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.IntelligentActivity;
import com.welvatro.dingda.activity.QuickRepairActivity;
import com.welvatro.dingda.activity.RenZheng;
import com.welvatro.dingda.activity.RepairPriceList;
import com.welvatro.dingda.activity.WebviewActivity;

import xtom.frame.image.cache.XtomImageCache;

/**
 * The Home tab's jobs: the door lock, the banners, reporting a repair, the repair records, the price list
 * and the smart home, and the gate of the circle menu. Residents 1390003000x come from the server's seed:
 * 1 certified in 阳光花园 (with 11 repair records), 2 pending there, 3 in 大明湖小区 (no property office),
 * 4 without a community.
 */
@RunWith(ServerTestRunner.class)
public class HomeJobsTest {
	/**
	 * Server root read from the dingda.sys_root property; it is stripped from banner addresses and
	 * used to find the cached large picture, so it has to match the root the app loads from.
	 */
	private static final String ROOT = System.getProperty("dingda.sys_root");

	/**
	 * Appends the resident's digit to the seeded prefix, so home(1) logs in as the resident ending
	 * in 1 with the shared password.
	 */
	private static IndexActivity home(int resident) {
		return AppDriver.home("1390003000" + resident, "123456");
	}

	@Test
	public void theLockIsFoundOverBluetoothSentTheOpenCommandAndLogged() throws Exception {
		// All Bluetooth state is set up before the home screen opens: permissions granted, adapter
		// enabled, and one scan result queued for the lock device.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:44:55");
		ScanRecord record = ScanRecord.parseFromBytes(new byte[] { 3, 3, (byte) 0xe0, (byte) 0xff });
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(lock, record, -50, 0));
		// Counts this client's lock log rows before the tap, so the check after it can expect
		// exactly one more.
		int logged = new JSONArray(ServerTestRunner.server().rows("locks", "client_id", "30001")).length();
		IndexActivity home = home(1);

		AppDriver.click(home, R.id.lock_img);
		// The log row already exists when click returns, before any looper time has passed.
		assertEquals(logged + 1, new JSONArray(ServerTestRunner.server().rows("locks", "client_id", "30001")).length());
		// After 500 ms of looper time the lock image is still animating, because no GATT
		// connection has been reported yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ImageView lockImg = (ImageView) home.findViewById(R.id.lock_img);
		assertTrue(((AnimationDrawable) lockImg.getDrawable()).isRunning());

		// Tapping the lock made the app connect to the scanned device; its first GATT is the one
		// the app writes through.
		BluetoothGatt gatt = shadowOf(lock).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The service is made discoverable before the connection change is reported, so the write
		// that follows can reach the characteristic.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(lock).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// Compared with the latest write, so this must be the command sent after connecting,
		// including its trailing CR LF.
		assertArrayEquals("ABB\r\n".getBytes("ASCII"), shadowOf(gatt).getLatestWrittenBytes());
		// After a further 1.5 s the toast confirms the command, and the image is no longer an
		// animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("开门指令已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(!(lockImg.getDrawable() instanceof AnimationDrawable));
	}

	@Test
	public void bannersOnHomeAndOnEachNeighboursTabOpenTheirPage() {
		IndexActivity home = home(1);
		// The TreeSet in opened() sorts titles with root-relative addresses, so the expected
		// string does not depend on page order.
		assertEquals("[广告 index.php/webservice/index/webview?parm=aboutus, "
				+ "广告 index.php/webservice/index/webview?parm=community_info&id=1]", opened(home, R.id.first_viewpager));
		((ViewGroup) home.findViewById(R.id.first_viewpager)).getChildAt(0).performClick();
		WebviewActivity page = (WebviewActivity) AppDriver.next(home);
		assertEquals("广告", text(page, R.id.text_title));
		assertEquals(page.getIntent().getStringExtra("urlPath"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		AppDriver.click(home, R.id.index_tab_neighbor);
		// Expected banner address for each neighbours tab, in tab order; the third and fourth tabs
		// carry an empty address.
		String[] urls = { "plugins/share/sdk.php?id=0", "index.php/webservice/index/webview?parm=community_info&id=2", "",
				"", "plugins/share/sdk.php?id=0" };
		int[] tabs = { R.id.fragment_neighbor_name1, R.id.fragment_neighbor_name2, R.id.fragment_neighbor_name3,
				R.id.fragment_neighbor_name4, R.id.fragment_neighbor_name5 };
		// Each tab is clicked before the shared R.id.viewpager is read, so the banners checked are
		// those of that tab.
		for (int i = 0; i < tabs.length; i++) {
			AppDriver.click(home, tabs[i]);
			assertEquals("[广告 " + urls[i] + "]", opened(home, R.id.viewpager));
		}
	}

	/** Taps each page of the banner; returns the titles and addresses (less the server's) of the pages they open. */
	private static String opened(Activity home, int pagerId) {
		ViewGroup pager = (ViewGroup) home.findViewById(pagerId);
		TreeSet<String> pages = new TreeSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Each click starts an activity, and getNextStartedActivity removes it from the queue,
			// so the loop reads one intent per page.
			Intent page = shadowOf(home).getNextStartedActivity();
			// Removing ROOT keeps the expectations independent of the server root; a page without
			// a urlPath extra would throw a NullPointerException here.
			pages.add(page.getStringExtra("titleName") + " " + page.getStringExtra("urlPath").replace(ROOT, ""));
		}
		// The TreeSet also drops duplicates, so two pages with the same title and address count
		// once.
		return pages.toString();
	}

	@Test
	public void aRepairIsReportedWithItsPhotosAndShownInItsRecord() throws Exception {
		AppDriver.syncTasks();
		// Writes a photo into the cache directory and offers its path as the only album picture,
		// which the album screen lists at position 0.
		AppDriver.album(photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg")).getPath());
		IndexActivity home = home(1);
		// For resident 1, circle-menu entry 0 opens QuickRepairActivity.
		QuickRepairActivity repair = (QuickRepairActivity) menu(home, 0);
		assertEquals("0531-88880001", text(repair, R.id.repair_callphone));
		// Submitting the untouched form must be refused with the empty-input dialog before any
		// field is filled.
		AppDriver.click(repair, R.id.repair_commit);
		assertTrue(AppDriver.dialog().contains("输入内容不能为空！"));

		AppDriver.click(repair, R.id.activity_quick_repairname);
		Activity input = AppDriver.next(repair);
		AppDriver.type(input, R.id.nakename_edittext, "吴一");
		AppDriver.click(input, R.id.button_title_right);
		back(repair, input);
		AppDriver.click(repair, R.id.activity_quick_repairphone);
		input = AppDriver.next(repair);
		// A seven-digit number is rejected on the input screen itself, which stays open for the
		// corrected number typed next.
		AppDriver.type(input, R.id.nakename_edittext, "1390003");
		AppDriver.click(input, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("输入的号码格式不正确"));
		AppDriver.type(input, R.id.nakename_edittext, "13900030001");
		AppDriver.click(input, R.id.button_title_right);
		back(repair, input);
		AppDriver.click(repair, R.id.activity_quick_repairitem);
		// Confirms the picker at its default choice, which the next assertion expects to be 门锁更换.
		popup(R.id.pick_confirm);
		assertEquals("门锁更换", text(repair, R.id.activity_quick_repairitem));

		addPhoto(repair, R.id.pic_tuku);
		Activity album = AppDriver.next(repair);
		// The album's done label counts selected pictures against a limit of four.
		assertEquals("完成(0/4)", text(album, R.id.button_title_right));
		AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.album_grid);
		grid.performItemClick(null, 0, 0);
		AppDriver.click(album, R.id.button_title_right);
		back(repair, album);
		addPhoto(repair, R.id.pic_photo);
		// One camera shot is confirmed and cropped; the second camera flow is cancelled.
		shoot(repair, Activity.RESULT_OK);
		addPhoto(repair, R.id.pic_photo);
		shoot(repair, Activity.RESULT_CANCELED);
		// the album's photo, the cropped one and the add cell: the cancelled crop queued nothing
		assertEquals(3, ((AdapterView<?>) repair.findViewById(R.id.gridview)).getAdapter().getCount());

		// The new repair is the client's last stored row; its two images are the album photo and
		// the cropped shot.
		AppDriver.click(repair, R.id.repair_commit);
		assertTrue(AppDriver.dialog().contains("提交成功"));
		JSONArray mine = new JSONArray(ServerTestRunner.server().rows("repairs", "client_id", "30001"));
		JSONObject added = mine.getJSONObject(mine.length() - 1);
		assertEquals("吴一 13900030001 门锁更换 2", added.getString("name") + " " + added.getString("mobile") + " "
				+ added.getString("parentname") + " " + added.getJSONArray("imgItems").length());

		// The title bar's right button opens the records list, whose first row is the repair just
		// added.
		AppDriver.click(repair, R.id.button_title_right);
		Activity records = AppDriver.next(repair);
		((AdapterView<?>) records.findViewById(R.id.content_frame1)).performItemClick(null, 0, 0);
		Activity detail = AppDriver.next(records);
		assertEquals("门锁更换", text(detail, R.id.repairindex_repaired_item));
		// The detail grid shows exactly the two stored images.
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void repairRecordsArePagedAndARecordShowsItsRepairer() throws Exception {
		IndexActivity home = home(1);
		Activity repair = menu(home, 0);
		AppDriver.click(repair, R.id.button_title_right);
		Activity records = AppDriver.next(repair);
		AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.content_frame1);
		// The first page holds ten rows, fewer than this resident's records, and selecting row 9
		// puts the list at its end for loading more.
		assertEquals(10, list.getAdapter().getCount());
		((ListView) list).setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Loading more while offline must end the footer state instead of leaving the loading text
		// on screen.
		AppDriver.offline(true);
		AppDriver.pull(records, false);
		assertFalse(AppDriver.screen(records).contains("正在加载…"));
		AppDriver.offline(false);
		View layout = records.findViewById(R.id.refreshLoadmoreLayout);
		// An upward drag from y=500 to y=100 on the layout pulls for the next page by touch rather
		// than through AppDriver.pull.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
		AppDriver.idle();
		// After the next page has loaded, every stored record is listed, so the row count equals
		// the server's rows for client 30001.
		int total = new JSONArray(ServerTestRunner.server().rows("repairs", "client_id", "30001")).length();
		assertEquals(total, list.getAdapter().getCount());

		// The last row is the oldest record; AppDriver.texts joins its fields with " | ".
		View oldest = list.getAdapter().getView(total - 1, null, list);
		assertEquals("水管维修 | 处理完成 | 水电维修 | 2024.04.01 09:00 | ", AppDriver.texts(oldest));
		list.performItemClick(oldest, total - 1, 0);
		Activity detail = AppDriver.next(records);
		// Besides the list fields, the detail shows the reporter, the repairer and their phone
		// numbers as stored on the server.
		assertTrue(AppDriver.screen(detail).contains("处理完成 | 2024.04.02 10:00 | 报修人 | 吴一 | 联系电话 | 13900030001 | "
				+ "报修项目 | 水管维修 | 维修人员 | 刘师傅 | 维修电话 | 13700000001"));
	}

	@Test
	public void theRepairScreenOpensThePriceList() {
		IndexActivity home = home(1);
		Activity repair = menu(home, 0);
		AppDriver.click(repair, R.id.repair_price);
		RepairPriceList prices = (RepairPriceList) AppDriver.next(repair);
		AdapterView<?> list = (AdapterView<?>) prices.findViewById(R.id.repair_price_list);
		// Three repair types are listed, and the first row nests its items with their prices.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("水电维修 | 水管维修 | ¥30 | 电路维修 | ¥40 | 灯具更换 | ¥20 | ",
				AppDriver.texts(list.getAdapter().getView(0, null, list)));
	}

	@Test
	public void smartHomeShowsEachEntryWithItsLargePicture() throws Exception {
		IndexActivity home = home(2);
		AppDriver.offline(true); // a device tapped before the list has come shows nothing
		AppDriver.click(menu(home, 1), R.id.diandeng);
		AppDriver.offline(false);
		// Opening menu entry 1 again with the network back loads the list; the first device is
		// selected on arrival.
		IntelligentActivity smart = (IntelligentActivity) menu(home, 1);
		assertEquals("摄像头", text(smart, R.id.title));
		int[] buttons = { R.id.shexiangtou, R.id.reshuiqi, R.id.tv, R.id.kongtiao, R.id.chatou, R.id.diandeng };
		String names = "";
		// Each button switches the title; the content checked after the loop belongs to the last
		// button tapped.
		for (int button : buttons) {
			AppDriver.click(smart, button);
			names += text(smart, R.id.title) + " ";
		}
		assertEquals("摄像头 热水器 电视 空调 插头 电灯 ", names);
		assertEquals("灯光远程开关、调光，离家自动关灯。", text(smart, R.id.content));
		// The large picture of the last entry is fetched in the background into XtomImageCache,
		// and the loop waits up to 5 s (500 × 10 ms) for its file.
		File big = XtomImageCache.getInstance(smart).getFile(ROOT + "img/home6big.png");
		for (int i = 0; i < 500 && !big.exists(); i++) {
			Thread.sleep(10);
			AppDriver.idle();
		}
		assertTrue(big.exists());
	}

	@Test
	public void theCircleMenuGateAndTheLockFollowTheCurrentCommunity() {
		// Resident 4 has no community: the circle menu warns about the default community, and the
		// lock refuses to open.
		IndexActivity home = home(4);
		menu(home, 0);
		assertTrue(AppDriver.dialog().contains("您还未认证，当前进入的是默认小区"));
		AppDriver.click(home, R.id.lock_img);
		assertTrue(AppDriver.dialog().contains("通过小区认证后才可以使用该功能"));

		// Resident 3's community has no property office, so menu entry 0 opens CallNeighbor
		// instead of the repair form.
		home = home(3);
		assertTrue(menu(home, 0) instanceof CallNeighbor);

		// A pending resident is stopped at both the lock and the menu, and the dialog's 去认证 button
		// leads to RenZheng.
		home = home(2);
		AppDriver.click(home, R.id.lock_img);
		assertTrue(AppDriver.dialog().contains("正在认证中，暂不能开锁"));
		menu(home, 0);
		assertTrue(AppDriver.dialog().contains("通过小区认证后才可以使用该功能"));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
		assertTrue(AppDriver.next(home) instanceof RenZheng);

		// Only the certified resident reaches the repair form from menu entry 0.
		home = home(1);
		assertTrue(menu(home, 0) instanceof QuickRepairActivity);
	}
}
