/*
 * Drives the app's Mine tab and settings screens end to end under Robolectric, against the
 * DingdaServer that ServerTestRunner provides. Each test either registers a fresh resident or uses
 * a seed resident, and creates any posts, replies or collections through api() before opening the
 * screen that lists them. It then clicks through screens with AppDriver and checks three things:
 * what is shown, what the current User holds, and what the server stored. The static serial
 * counter is shared by all registrations so that phones do not repeat. The one test that changes
 * the server's release restores it in finally.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.api;
import static com.welvatro.dingda.AppDriver.back;
import static com.welvatro.dingda.AppDriver.click;
import static com.welvatro.dingda.AppDriver.dialog;
import static com.welvatro.dingda.AppDriver.later;
import static com.welvatro.dingda.AppDriver.next;
import static com.welvatro.dingda.AppDriver.popup;
import static com.welvatro.dingda.AppDriver.press;
import static com.welvatro.dingda.AppDriver.screen;
import static com.welvatro.dingda.AppDriver.text;
import static com.welvatro.dingda.AppDriver.texts;
import static com.welvatro.dingda.AppDriver.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.MyNeighbor;
import com.welvatro.dingda.activity.SetActivity;
import com.welvatro.dingda.activity.ShareContent;
import com.welvatro.dingda.activity.WebviewActivity;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaUtil;

import dingda.server.DingdaServer;
import xtom.frame.image.cache.XtomImageCache;

/** The Mine tab and the settings, each from the app's start. */
@RunWith(ServerTestRunner.class)
public class MineJobsTest {
	/**
	 * One server for the whole class; tests read verification codes, table rows, its root URL and
	 * release files from it.
	 */
	private static final DingdaServer SERVER = ServerTestRunner.server();
	/**
	 * Only ever grows, so registrations within one class load never reuse a number. Serial 0 gives
	 * 13900071000, and phones stay eleven digits while serial is below 9000.
	 */
	private static int serial = 0;

	/**
	 * Reads one byte at a time until read() returns -1, then closes the stream. Tests compare the
	 * result with expected images, pages and downloads.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		in.close();
		return out.toByteArray();
	}

	/** Registers a fresh resident (1390007xxxx / 123456, signature 你好) through the server; returns the phone. */
	private static String register() throws Exception {
		String phone;
		// A phone the server refuses a code for is skipped and the next serial is tried. The loop
		// ends only when code_get reports success.
		do
			phone = "1390007" + (1000 + serial++);
		while (!api("code_get", "username", phone, "keytype", "1").getBoolean("success"));
		// The code the server last issued for this phone is exchanged for a temporary token, which
		// is the first element of infor.
		String temp = api("code_verify", "username", phone, "code", SERVER.lastCode(phone)).getJSONArray("infor").getString(0);
		// The client_add reply is not checked; the later login or home() relies on the account
		// existing.
		api("client_add", "temp_token", temp, "username", phone, "password", "123456", "selfsign", "你好");
		return phone;
	}

	/** Another resident's token, for what others do (reply to a post). */
	private static String other() throws Exception {
		// Registers a second phone and logs in with the shared password 123456, taking the token
		// from the first infor object.
		return api("client_login", "username", register(), "password", "123456").getJSONArray("infor").getJSONObject(0).getString("token");
	}

	/** The app started as this resident, on the Mine tab. */
	private static IndexActivity mine(String phone) {
		// home() signs in with these credentials; the tab click then switches the index screen to
		// Mine.
		IndexActivity index = AppDriver.home(phone, "123456");
		click(index, R.id.index_tab_mine);
		return index;
	}

	private static User user() {
		return DemoApplication.getInstance().getCurrentUser();
	}

	/** The settings screen, opened from the Mine tab by the seed's resident (nothing here changes him). */
	private static SetActivity settings() {
		// The feedback test expects the advice row to carry client_id 1 for this resident.
		IndexActivity index = mine("13800000001");
		click(index, R.id.My_set);
		return (SetActivity) next(index);
	}

	/** The row of a list at this position, as the list shows it. */
	private static View row(Activity activity, int list, int position) {
		// getView with a null convertView builds a new row view each call, wired by the adapter. A
		// click on it runs the adapter's listeners even though that view is not the one on screen.
		// The position must be below getCount().
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	/** The texts of a list's rows. */
	private static String rows(Activity activity, int list) {
		StringBuilder texts = new StringBuilder();
		// The count is read again on each pass, so rows added by a callback during the loop are
		// included.
		for (int i = 0; i < ((AdapterView<?>) activity.findViewById(list)).getAdapter().getCount(); i++)
			texts.append(texts(row(activity, list, i)));
		return texts.toString();
	}

	/** The camera or the crop writes its picture where the app asked it to. */
	private static byte[] picture(Intent request, String key, int size) throws Exception {
		// The extra holds a Uri to a local file. A black size-by-size JPEG is written there, and
		// its bytes are returned so a test can compare them with the upload.
		File file = new File(((Uri) request.getParcelableExtra(key)).getPath());
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return Files.readAllBytes(file.toPath());
	}

	/** A refresh, then a load-more at the list's end (row 9), while the server can't be reached: both end. */
	private static void failPulls(Activity screen, int list) throws Exception {
		// While offline, a refresh is pulled, the list is moved to row 9 so a load-more is
		// possible, and the load-more is pulled. The assertion then checks that no text containing
		// 正在 is left on screen.
		AppDriver.offline(true);
		AppDriver.pull(screen, true);
		((AdapterView<?>) screen.findViewById(list)).setSelection(9);
		AppDriver.idle();
		AppDriver.pull(screen, false);
		AppDriver.offline(false);
		assertFalse(screen(screen).contains("正在"));
	}

	@Test
	public void theProfileIsEditedSavedAndShownAgainOnTheMineTab() throws Exception {
		IndexActivity index = mine(register());
		click(index, R.id.mine_ln);
		Activity info = next(index);
		click(info, R.id.userinfo_nakename);
		Activity name = next(info);
		// Saving an empty nickname must be refused with a dialog before any text is typed.
		click(name, R.id.button_title_right);
		assertTrue(dialog().startsWith("输入内容不能为空 | "));
		type(name, R.id.nakename_edittext, "小明");
		click(name, R.id.button_title_right);
		back(info, name);
		click(info, R.id.userinfo_sex);
		popup(R.id.sex_girl);
		click(info, R.id.userinfo_qianming);
		Activity sign = next(info);
		type(sign, R.id.qianming_edit, "爱好和平");
		((EditText) sign.findViewById(R.id.qianming_edit)).getText().insert(2, "012345678901234567890123456789");
		assertEquals("爱好01234567890123456789012345和平", text(sign, R.id.qianming_edit));
		// Retyping restores the plain signature so the save below stores 爱好和平.
		type(sign, R.id.qianming_edit, "爱好和平");
		click(sign, R.id.button_title_right);
		back(info, sign);
		click(info, R.id.userinfo_list_avatar);
		popup(R.id.select_default);
		Activity avatars = next(info);
		// Row 1 of the predefined avatars; the final check compares the saved avatar with
		// avatar2.png.
		row(avatars, R.id.gridview, 1).performClick();
		click(avatars, R.id.button_title_right);
		back(info, avatars);
		click(info, R.id.userinfo_xiaoqu);
		Activity homes = next(info);
		// Linear search for the community row; the list order comes from the server.
		int at = 0;
		while (!texts(row(homes, R.id.select_home_list, at)).contains("泉城名苑"))
			at++;
		row(homes, R.id.select_home_list, at).findViewById(R.id.allitem_ln).performClick();
		press("确定");
		// Lets the app's delayed steps, up to 3000 ms, happen before the picker is closed.
		later(3000);
		back(info, homes);
		assertEquals("泉城名苑", text(info, R.id.userinfo_xiaoqu));
		click(info, R.id.button_title_right);
		// Because an avatar was picked, the save reports an avatar upload rather than the 保存成功
		// seen when no avatar changes.
		assertTrue(dialog().startsWith("头像上传成功 | "));
		later(3000);
		back(index, info);
		assertTrue(screen(index).contains("小明 | 爱好和平 | "));
		assertEquals("女 泉城名苑", user().getSex() + " " + user().getCommunity_name());
		assertArrayEquals(read(new URL(SERVER.getRoot() + "img/avatar2.png").openStream()), read(new URL(user().getAvatar()).openStream()));
	}

	@Test
	public void theProfileIsSavedWithoutACurrentCommunity() throws Exception {
		// A seed resident with no current community; saving a signature change must still succeed.
		IndexActivity index = mine("13900020006");
		click(index, R.id.mine_ln);
		Activity info = next(index);
		click(info, R.id.userinfo_qianming);
		Activity sign = next(info);
		type(sign, R.id.qianming_edit, "你好");
		click(sign, R.id.button_title_right);
		back(info, sign);
		click(info, R.id.button_title_right);
		assertTrue(dialog().startsWith("保存成功 | "));
	}

	@Test
	public void theAvatarFromTheCameraOrTheAlbumIsCroppedAndUploaded() throws Exception {
		IndexActivity index = mine(register());
		click(index, R.id.mine_ln);
		Activity info = next(index);
		click(info, R.id.userinfo_list_avatar);
		popup(R.id.pic_photo);
		// The camera intent is the next started activity; it must carry EXTRA_OUTPUT for picture()
		// to write to.
		Intent camera = shadowOf(info).getNextStartedActivity();
		picture(camera, MediaStore.EXTRA_OUTPUT, 800);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivity();
		// The crop must be fed the camera's own output file.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		picture(crop, "output", 640);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		click(info, R.id.userinfo_list_avatar);
		popup(R.id.pic_tuku);
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Picking from the album returns the earlier file, which starts a second crop whose
		// 64-pixel output is the expected upload.
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(crop.getData()));
		crop = shadowOf(info).getNextStartedActivity();
		byte[] cropped = picture(crop, "output", 64);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		click(info, R.id.userinfo_list_avatar);
		popup(R.id.pic_tuku);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(crop.getData()));
		// The third round's crop is cancelled, so the picture from the second crop must stay the
		// one uploaded.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		click(info, R.id.button_title_right);
		assertTrue(dialog().startsWith("头像上传成功 | "));
		later(3000);
		back(index, info);
		assertArrayEquals(cropped, read(new URL(user().getAvatar()).openStream()));
	}

	@Test
	public void untickingAPredefinedAvatarLeavesNonePicked() throws Exception {
		IndexActivity index = mine(register());
		click(index, R.id.mine_ln);
		Activity info = next(index);
		click(info, R.id.userinfo_list_avatar);
		// Offline while opening the avatar picker: confirming with nothing loaded must return an
		// empty imgurl.
		AppDriver.offline(true);
		popup(R.id.select_default);
		Activity avatars = next(info);
		click(avatars, R.id.button_title_right);
		assertEquals("", shadowOf(avatars).getResultIntent().getStringExtra("imgurl"));
		AppDriver.offline(false);
		click(info, R.id.userinfo_list_avatar);
		popup(R.id.select_default);
		avatars = next(info);
		// Each tap toggles the tick, so three taps leave row 0 ticked and the fourth below unticks
		// it, leaving none picked.
		for (int i = 0; i < 3; i++)
			row(avatars, R.id.gridview, 0).performClick();
		assertTrue(((CompoundButton) row(avatars, R.id.gridview, 0).findViewById(R.id.check_avaster)).isChecked());
		row(avatars, R.id.gridview, 0).performClick();
		click(avatars, R.id.button_title_right);
		assertEquals("", shadowOf(avatars).getResultIntent().getStringExtra("imgurl"));
		back(info, avatars);
		click(info, R.id.button_title_right);
		// With no avatar picked, the save reports 保存成功, and the User's avatar ends up empty.
		assertTrue(dialog().startsWith("保存成功 | "));
		later(3000);
		back(index, info);
		assertEquals("", user().getAvatar());
	}

	@Test
	public void myPostsAndMyRentAndSaleListings() throws Exception {
		IndexActivity index = mine(register());
		// The nanoTime suffix keeps titles unique, so rows from earlier runs or tests cannot
		// match.
		String token = user().getToken(), mark = "M41-" + System.nanoTime();
		api("blog_add", "token", token, "keytype", "1", "name", "帖子" + mark, "content", "内容", "ifniming", "0");
		api("house_rent_add", "token", token, "name", "出租" + mark, "type", "1", "area", "80", "price", "1200", "mobile", "13900070000");
		api("house_sale_add", "token", token, "name", "出售" + mark, "type", "1", "area", "90", "price", "9000", "mobile", "13900070000");
		click(index, R.id.mine_send);
		Activity mine = next(index);
		assertTrue(screen(mine).contains("我发布的帖子 | 帖子 | 出租 | 出售 | ") && rows(mine, R.id.share_list).contains("帖子" + mark));
		// Tapping a post row opens its detail screen.
		row(mine, R.id.share_list, 0).findViewById(R.id.allitem).performClick();
		assertTrue(next(mine) instanceof ShareContent);
		// The second and third radio buttons switch the same list to rent and sale listings.
		click(mine, R.id.neighbor_radio2);
		assertTrue(rows(mine, R.id.share_list).contains("出租" + mark));
		click(mine, R.id.neighbor_radio3);
		assertTrue(rows(mine, R.id.share_list).contains("出售" + mark));
		click(index, R.id.my_neighbor);
		assertTrue(next(index) instanceof MyNeighbor);
	}

	@Test
	public void myPostsAskAFailedPageAgain() throws Exception {
		IndexActivity index = mine(register());
		// Eleven posts, so the list has a row 9 to scroll to and more than one page to load.
		for (int i = 0; i <= 10; i++)
			api("blog_add", "token", user().getToken(), "keytype", "1", "name", "M41页" + i, "content", "内容", "ifniming", "0");
		click(index, R.id.mine_send);
		Activity mine = next(index);
		failPulls(mine, R.id.share_list);
		// After the offline failure, another load-more must ask for the failed page again. The
		// first-added post, M41页0, is expected only then.
		AppDriver.pull(mine, false);
		assertTrue(rows(mine, R.id.share_list).contains("M41页0 | "));
	}

	@Test
	public void myCollection() throws Exception {
		IndexActivity index = mine(register());
		click(index, R.id.my_collect);
		Activity collection = next(index);
		// A new resident has no collections, so the empty view shows.
		assertEquals(View.VISIBLE, collection.findViewById(R.id.isnull).getVisibility());
		String token = user().getToken(), mark = "M42-" + System.nanoTime();
		String id = api("blog_add", "token", other(), "keytype", "1", "name", mark, "content", "内容", "ifniming", "0").getJSONArray("infor").getString(0);
		// keytype 3 collects the other resident's post for this resident; the screen is reopened
		// to load it.
		api("blog_saveoperate", "token", token, "keytype", "3", "keyid", id);
		click(index, R.id.my_collect);
		collection = next(index);
		assertTrue(screen(collection).startsWith("Collection: 我的收藏 | ") && rows(collection, R.id.share_list).contains(mark));
		assertEquals(View.GONE, collection.findViewById(R.id.isnull).getVisibility());
		row(collection, R.id.share_list, 0).findViewById(R.id.share_list_heat).performClick();
		AppDriver.idle();
		// After the heat button is tapped, the loves table must hold no row for this post.
		assertEquals("[]", SERVER.rows("loves", "blog_id", id));
	}

	@Test
	public void myCollectionAsksAFailedPageAgain() throws Exception {
		IndexActivity index = mine(register());
		String token = user().getToken(), poster = other();
		for (int i = 0; i <= 10; i++)
			api("blog_saveoperate", "token", token, "keytype", "3", "keyid", api("blog_add", "token", poster, "keytype", "1",
					"name", "M42页" + i, "content", "内容", "ifniming", "0").getJSONArray("infor").getString(0));
		click(index, R.id.my_collect);
		Activity collection = next(index);
		failPulls(collection, R.id.share_list);
		AppDriver.pull(collection, false);
		assertTrue(rows(collection, R.id.share_list).contains("M42页0 | "));
	}

	@Test
	public void postsICommentedOn() throws Exception {
		IndexActivity index = mine(register());
		String mark = "M43-" + System.nanoTime();
		String id = api("blog_add", "token", other(), "keytype", "1", "name", mark, "content", "内容", "ifniming", "0").getJSONArray("infor").getString(0);
		// Comments on another resident's post; the post must then appear under posts this resident
		// commented on.
		api("reply_add", "token", user().getToken(), "keytype", "2", "keyid", id, "content", "说得好", "parentid", "0", "ifniming", "0");
		click(index, R.id.mine_pinglun);
		Activity commented = next(index);
		assertTrue(screen(commented).startsWith("Collection: 我评论的 | ") && rows(commented, R.id.share_list).contains(mark));
	}

	@Test
	public void messagesAreListedAndReadAndTheBadgeGoes() throws Exception {
		IndexActivity index = mine(register());
		String id = api("blog_add", "token", user().getToken(), "keytype", "1", "name", "M44", "content", "内容", "ifniming", "0").getJSONArray("infor").getString(0);
		api("reply_add", "token", other(), "keytype", "2", "keyid", id, "content", "欢迎新邻居", "parentid", "0", "ifniming", "0");
		// The reply from another resident makes an unread message; resuming the index screen
		// refreshes the badge.
		AppDriver.resume(index);
		assertEquals(View.VISIBLE, index.findViewById(R.id.count).getVisibility());
		click(index, R.id.mine_xiaoxi);
		Activity messages = next(index);
		assertTrue(rows(messages, R.id.myxiaoxi_list).startsWith("回复（未读） | "));
		assertTrue(rows(messages, R.id.myxiaoxi_list).contains("回复了您的帖子：欢迎新邻居"));
		AdapterView<?> list = (AdapterView<?>) messages.findViewById(R.id.myxiaoxi_list);
		// Opening the message marks it read, so its row loses the 未读 label and, after another
		// resume, the badge hides.
		list.performItemClick(row(messages, R.id.myxiaoxi_list, 0), 0, 0);
		AppDriver.idle();
		assertTrue(rows(messages, R.id.myxiaoxi_list).startsWith("回复 | "));
		AppDriver.resume(index);
		assertEquals(View.GONE, index.findViewById(R.id.count).getVisibility());
	}

	@Test
	public void theMineBadgeIsHiddenAtZeroMessages() throws Exception {
		IndexActivity index = mine(register());
		assertEquals(View.GONE, index.findViewById(R.id.count).getVisibility());
		click(index, R.id.mine_xiaoxi);
		assertTrue(screen(next(index)).contains("暂无消息"));
	}

	@Test
	public void sendFeedback() throws Exception {
		SetActivity set = settings();
		click(set, R.id.activity_set_advice);
		Activity advice = next(set);
		// A blank text of spaces counts as empty and is refused.
		type(advice, R.id.qianming_edit, "  ");
		click(advice, R.id.button_title_right);
		assertTrue(dialog().startsWith("输入不能为空 | "));
		String text = "M45 希望增加停车位预约 " + System.nanoTime();
		type(advice, R.id.qianming_edit, text);
		click(advice, R.id.button_title_right);
		assertTrue(dialog().startsWith("反馈成功 | "));
		later(3000);
		// The feedback screen closes itself after the success dialog's delay.
		assertTrue(advice.isFinishing());
		assertTrue(SERVER.rows("advice", "content", text).contains("\"client_id\":\"1\""));
	}

	@Test
	public void readTheInstructions() throws Exception {
		SetActivity set = settings();
		click(set, R.id.activity_set_declare);
		WebviewActivity web = (WebviewActivity) next(set);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("使用说明", text(web, R.id.text_title));
		// The instructions URL is the server's web service root plus webview?parm=aboutus, and the
		// page it serves is fetched to check its content.
		assertEquals(DemoApplication.getInstance().getSysInitInfo().getSys_web_service() + "webview?parm=aboutus", url);
		assertTrue(new String(read(new URL(url).openStream()), "UTF-8").contains("认证通过后可使用快速报修"));
	}

	@Test
	public void aNewerVersionOnTheServerIsDownloaded() throws Exception {
		byte[] apk = "PK new dingda".getBytes("UTF-8");
		// Publishing 1.1 makes the server newer than the app, so settings show the update row.
		SERVER.release("1.1", apk);
		try {
			SetActivity set = settings();
			assertTrue(screen(set).contains("检查更新 | 有最新版本1.1 | "));
			click(set, R.id.activity_set_update);
			assertTrue(dialog().startsWith("您确定更新成最新版本？ | "));
			press("更新");
			DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
			// The download request queued with DownloadManager must point at the server's update
			// URL, and that URL must serve the released bytes.
			Uri uri = shadowOf(shadowOf(dm).getRequest(0)).getUri();
			assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
			assertEquals(DemoApplication.getInstance().getSysInitInfo().getAndroid_update_url(), uri.toString());
			assertArrayEquals(apk, read(new URL(uri.toString()).openStream()));
		} finally {
			// Restores 1.0 so the other settings tests see no newer version.
			SERVER.release("1.0", apk);
		}
	}

	@Test
	public void theVersionIsComparedPartByPart() throws Exception {
		SetActivity set = settings();
		// With the server at 1.0, settings show no newer version, and checking reports 已是最新版本.
		assertFalse(screen(set).contains("有最新版本"));
		click(set, R.id.activity_set_update);
		assertTrue(dialog().startsWith("已是最新版本 | "));
		// Versions compare numerically part by part, with the server's version second. For
		// example, 9 is less than 10, so 1.9 to 1.10 needs an update. An extra part makes 1.0.1
		// newer than 1.0, while 1.0.0 is not newer than 1.0.
		assertTrue(HemaUtil.isNeedUpDate("1.9", "1.10"));
		assertTrue(HemaUtil.isNeedUpDate("1.0", "1.0.1"));
		assertFalse(HemaUtil.isNeedUpDate("1.10", "1.9"));
		assertFalse(HemaUtil.isNeedUpDate("1.0.0", "1.0"));
	}

	@Test
	public void shareTheApp() throws Exception {
		SetActivity set = settings();
		click(set, R.id.activity_set_share);
		assertTrue(dialog().startsWith("微信好友 | 微信朋友圈 | 新浪微博 | 取消 | "));
		String link = DemoApplication.getInstance().getSysInitInfo().getSys_plugins() + "share/sdk.php?id=0";
		press("微信好友");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The first OnekeyShare log line ends with the invitation text and the share link built
		// from the server's plugins root.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.endsWith("邀请大家安装 / " + link));
		assertTrue(new String(read(new URL(link).openStream()), "UTF-8").contains("快来加入吧"));
	}

	@Test
	public void clearTheCache() throws Exception {
		SetActivity set = settings();
		// The seed resident's screens have already filled the image cache, so there is something
		// to clear.
		assertTrue(XtomImageCache.getInstance(set).getCacheSize() > 0);
		assertFalse(text(set, R.id.activity_set_cachesize).equals("0B"));
		click(set, R.id.activity_set_clear);
		// Clearing finishes off the main thread, so the dialog is polled up to 100 times, 50 ms
		// apart, about 5 seconds in all.
		for (int i = 0; i < 100 && !dialog().startsWith("清除完成"); i++) {
			Thread.sleep(50);
			AppDriver.idle();
		}
		assertTrue(dialog().startsWith("清除完成 | "));
		// Both the shown size and the cache itself must be empty afterwards.
		assertEquals("0B", text(set, R.id.activity_set_cachesize));
		assertEquals(0, XtomImageCache.getInstance(set).getCacheSize());
	}
}
