/*
 * Drives the Neighbours board through the running app under Robolectric, against the test server
 * that ServerTestRunner provides. Each test first sets up users, posts and replies with direct API
 * calls (user, post, reply), then opens screens with AppDriver, taps views and checks the text,
 * visibility, dialogs and toasts they show. stored() then reads the server's tables to confirm
 * what a screen sent. user() must run for a phone before that phone posts or logs in on Home,
 * because it is what registers the phone and moves it into community 4. row() builds list items
 * from the adapter rather than reading the list's children, so items that are off screen can still
 * be found and tapped.
 */
package com.welvatro.dingda;

import static com.welvatro.dingda.AppDriver.api;
import static com.welvatro.dingda.AppDriver.later;
import static com.welvatro.dingda.AppDriver.press;
import static com.welvatro.dingda.AppDriver.shoot;
import static com.welvatro.dingda.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.Myinfo;
import com.welvatro.dingda.activity.ShareContent;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** The Neighbours board, from the app's start; users A and B live in 海景湾 (community 4). */
@RunWith(ServerTestRunner.class)
public class BoardJobsTest {
	/**
	 * Phone numbers of the two residents; user() gives A the nickname 邻居甲 and any other phone 邻居乙.
	 */
	private static final String A = "13900050001", B = "13900050002";

	/**
	 * Reads element 0 of the reply's "infor" array as text, which is where the API returns new ids
	 * and temporary tokens; org.json throws if "infor" is missing or empty.
	 */
	private static String first(JSONObject reply) throws Exception {
		return reply.getJSONArray("infor").getString(0);
	}

	/** Registers the phone (password 123456, nickname 邻居甲 or 邻居乙) in 海景湾 once; logs it in and returns its token. */
	private static String user(String phone) throws Exception {
		// Registration runs only when client_verify answers "0"; any other answer skips straight
		// to login, so calling user() again in a later test reuses the account.
		if (first(api("client_verify", "username", phone)).equals("0")) {
			api("code_get", "username", phone, "keytype", "1");
			// The code that code_get asked for is read back from the test server and exchanged for
			// the temp token that client_add needs.
			String temp = first(api("code_verify", "username", phone, "code", ServerTestRunner.server().lastCode(phone)));
			api("client_add", "temp_token", temp, "username", phone, "password", "123456", "nickname",
					phone.equals(A) ? "邻居甲" : "邻居乙");
		}
		// The login token sits in the "token" field of the first object in "infor", not in a plain
		// string.
		String token = api("client_login", "username", phone, "password", "123456").getJSONArray("infor")
				.getJSONObject(0).getString("token");
		// Runs on every call, so an account that already exists is also put back into community 4
		// before it is used.
		api("select_community_save", "token", token, "community_id", "4");
		return token;
	}

	/** Posts to the board of 海景湾; returns the post's id. */
	private static String post(String token, String type, String name, String anonymous) throws Exception {
		// The post's content is its title followed by 的内容, so tests only pass a title; keytype
		// picks the tab ("1" shows on the first tab, "2" and "5" on the tabs the first test
		// checks), and "1" for ifniming makes the post anonymous.
		return first(api("blog_add", "token", token, "keytype", type, "name", name, "ifniming", anonymous, "content", name + "的内容"));
	}

	/**
	 * Adds a reply that is never anonymous to blog (keytype "2" with keyid); parent "0" answers
	 * the post itself, and a reply id answers that reply. Returns the new reply's id.
	 */
	private static String reply(String token, String blog, String content, String parent) throws Exception {
		return first(api("reply_add", "token", token, "keytype", "2", "keyid", blog, "content", content, "parentid", parent, "ifniming", "0"));
	}

	/** Opens Home's Neighbours tab; returns the tab's view. */
	private static View board(IndexActivity home) {
		// idle() lets the tab switch finish before the fragment is looked up by its tag.
		home.findViewById(R.id.index_tab_neighbor).performClick();
		AppDriver.idle();
		return home.getSupportFragmentManager().findFragmentByTag("tab1").getView();
	}

	/** The row (or header) of the list that shows this text, as its adapter makes it, or null. */
	private static View row(View screen, String text) {
		// Counts items through the adapter, so an item is found even if the ListView has not laid
		// it out.
		ListView list = (ListView) screen.findViewById(R.id.content_frame1);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passes no view to recycle, so each call binds a fresh view with its listeners; the
			// view returned is not a child of the list, yet clicking it still runs the adapter's
			// handlers.
			View row = list.getAdapter().getView(i, null, list);
			// A substring match, so the first item that contains the text wins; for example,
			// "26集市1" would also match the row of "26集市10".
			if (AppDriver.texts(row).contains(text))
				return row;
		}
		return null;
	}

	/** Opens the post with this title from the board. */
	private static ShareContent open(IndexActivity home, String title) {
		// The tap lands on the row's allitem view; next() returns the screen it started, and the
		// cast fails if that is not a ShareContent.
		tap(row(board(home), title), R.id.allitem);
		return (ShareContent) AppDriver.next(home);
	}

	private static void tap(View view, int id) {
		view.findViewById(id).performClick();
		AppDriver.idle();
	}

	/** Starts a refresh or a load-more, as the layout does on a drag at the list's top or end. */
	private static void drag(View screen, boolean refresh) {
		// The layout keeps its start listener in a private field named "listener"; it is read by
		// reflection and called directly, so no touch events are simulated.
		XtomRefreshLoadmoreLayout layout = (XtomRefreshLoadmoreLayout) screen.findViewById(R.id.refreshLoadmoreLayout);
		XtomRefreshLoadmoreLayout.OnStartListener listener = ReflectionHelpers.getField(layout, "listener");
		if (refresh)
			listener.onStartRefresh(layout);
		else
			listener.onStartLoadmore(layout);
		// Lets the request that the callback starts finish and the list update before the caller
		// asserts.
		AppDriver.idle();
	}

	/** Picks a picture in the album that the screen opened (the album hands back its path). */
	private static void album(Activity screen) throws Exception {
		AppDriver.syncTasks();
		// The single path returned comes from AppDriver.photo, called with a fresh temp file.
		ArrayList<String> images = new ArrayList<String>();
		images.add(AppDriver.photo(File.createTempFile("board", ".jpg")).getPath());
		// The screen must ask the album for at most 4 pictures; any other "limit" extra fails
		// here.
		assertEquals(4, shadowOf(screen).peekNextStartedActivityForResult().intent.getIntExtra("limit", 0));
		// Answers the pending request with the request code the screen itself chose, so the result
		// reaches the right branch of its onActivityResult.
		shadowOf(screen).callOnActivityResult(shadowOf(screen).getNextStartedActivityForResult().requestCode,
				Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
		AppDriver.idle();
	}

	/** Taps 图片, then this choice on the popup. */
	private static void pick(Activity post, int id) {
		// Opens the popup of 图片, whose buttons include pic_tuku and pic_photo; the id passed picks
		// one of them.
		AppDriver.click(post, R.id.share_content_addpic);
		AppDriver.popup(id);
	}

	/** Taps 删除 on the emoji panel, with the cursor at the end of the field. */
	private static void deleteFace(Activity screen, int field) {
		EditText text = (EditText) screen.findViewById(field);
		// Focus and the cursor position come first, so the panel's delete acts on the end of this
		// field; in the post test, "27发帖]" loses its trailing "]" and is stored as "27发帖".
		text.requestFocus();
		text.setSelection(text.length());
		((AdapterView<?>) ((ViewGroup) screen.findViewById(R.id.face)).getChildAt(0)).performItemClick(null, 7, 7);
	}

	private static JSONObject stored(String table, String... kv) throws Exception {
		// The server returns the matching rows as JSON array text; with no match this gives null,
		// which the tests use to prove that something was deleted.
		JSONArray rows = new JSONArray(ServerTestRunner.server().rows(table, kv));
		return rows.length() == 0 ? null : rows.getJSONObject(0);
	}

	/**
	 * B adds one 分享 post and eleven 集市 posts; A then walks through the tabs, refreshes, fails a
	 * load-more while offline and loads more until the end.
	 */
	@Test
	public void theBoardHasFiveTabsRefreshLoadMoreAndAnEmptyList() throws Exception {
		String b = user(B);
		post(b, "1", "26分享", "0");
		// i runs from 0 to 10 inclusive, giving 11 posts: one more than the 集市 tab shows at first,
		// so 26集市0 appears only after a load-more.
		for (int i = 0; i <= 10; i++)
			post(b, "5", "26集市" + i, "0");
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		View board = board(home);
		assertEquals("海景湾", ((TextView) board.findViewById(R.id.text_title)).getText().toString());
		assertTrue(AppDriver.texts(board).contains("26分享"));

		tap(board, R.id.fragment_neighbor_name2);
		// An empty tab shows a single item whose only text is 暂无帖子.
		assertEquals("暂无帖子 | ", AppDriver.texts(row(board, "暂无帖子")));
		post(b, "2", "26活动", "0");
		// The 活动 post is added after the tab has loaded, so only a refresh brings it in and
		// removes the empty item.
		drag(board, true);
		assertTrue(row(board, "26活动") != null && row(board, "暂无帖子") == null);
		tap(board, R.id.fragment_neighbor_name3);
		// The top bar is shown on the third tab and hidden on the fifth.
		assertEquals(View.VISIBLE, board.findViewById(R.id.neighbor_top_ln).getVisibility());
		tap(board, R.id.fragment_radio5);
		assertEquals(View.GONE, board.findViewById(R.id.neighbor_top_ln).getVisibility());
		assertNull(row(board, "26分享"));
		assertTrue(row(board, "26集市10") != null && row(board, "26集市0") == null);

		// While offline, a refresh must still end without leaving 正在刷新… on screen, and the failed
		// load-more must not stop the next one.
		AppDriver.offline(true);
		AppDriver.pull(home, true);
		assertFalse(AppDriver.texts(board).contains("正在刷新…"));
		drag(board, false);
		AppDriver.offline(false);
		drag(board, false);
		// The load-more that failed offline is asked for again and brings the last 集市 post.
		assertTrue(row(board, "26集市0") != null);
		drag(board, false);
		// A load-more with nothing left shows this toast instead of adding items.
		assertEquals("已经到最后啦", ShadowToast.getTextOfLatestToast());
		// Going back to the first tab reloads 分享 posts and drops the 集市 items.
		tap(board, R.id.fragment_radio1);
		assertTrue(row(board, "26分享") != null && row(board, "26集市10") == null);
	}

	@Test
	public void aPostWithEmojiAndAPictureShowsOnItsTab() throws Exception {
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		View board = board(home);
		tap(board, R.id.nobtn_title_right);
		Activity tags = AppDriver.next(home);
		AppDriver.click(tags, R.id.tag_share);
		Activity post = AppDriver.next(tags);
		// Choosing a tag closes the tag screen, so back from the editor returns to Home.
		assertTrue(tags.isFinishing());
		shadowOf(post).callOnActivityResult(2, Activity.RESULT_OK, null); // the camera answers a screen made anew: no path
		AppDriver.click(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("输入内容不能为空"));

		TextView content = (TextView) post.findViewById(R.id.post_content);
		// new char[126] holds 126 '\0' characters, each replaced by 字; this text is at the limit,
		// so the append below and the insert at index 60 are both refused and leave it unchanged.
		String full = new String(new char[126]).replace('\0', '字');
		content.setText(full);
		content.append("多");
		assertEquals(full, content.getText().toString());
		((EditText) content).getText().insert(60, "多");
		assertEquals(full, content.getText().toString());
		assertTrue(AppDriver.dialog().contains("输入内容超出了字数限制"));
		// The trailing "]" in this title and in the content below is what deleteFace removes.
		AppDriver.type(post, R.id.post_name, "27发帖]");
		content.setText("今天天气好]");
		AppDriver.click(post, R.id.share_content_smile);
		deleteFace(post, R.id.post_name);
		deleteFace(post, R.id.post_content);
		((AdapterView<?>) ((ViewGroup) post.findViewById(R.id.face)).getChildAt(0)).performItemClick(null, 0, 0);
		// Turns anonymous on, which the stored anonymous value 1 and the row's 匿名 label confirm.
		AppDriver.click(post, R.id.share_content_niming);
		// One picture from the album and one from an accepted camera shot are added; the cancelled
		// shot adds none, which leaves the 2 images checked below.
		pick(post, R.id.pic_tuku);
		album(post);
		pick(post, R.id.pic_photo);
		shoot(post, Activity.RESULT_OK);
		pick(post, R.id.pic_photo);
		shoot(post, Activity.RESULT_CANCELED);
		// Back asks for confirmation; 取消 keeps the editor open so it can still publish.
		AppDriver.click(post, R.id.button_title_left);
		assertTrue(AppDriver.dialog().contains("确定要退出编辑吗？"));
		press("取消");
		// The first publish has its uploads fail and shows a dialog; the second publish succeeds.
		AppDriver.failUploads(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("图片上传失败"));
		AppDriver.click(post, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("发布成功！"));
		// The editor closes only after a delay that follows the success dialog.
		later(2000);
		assertTrue(post.isFinishing());

		JSONObject stored = stored("blogs", "name", "27发帖");
		// Expects type 1 from tag_share, the content with its "]" removed and emoji 0 appended as
		// [微笑], anonymous 1 and two pictures.
		assertEquals("1 今天天气好[微笑] 1 2", stored.getString("type") + " " + stored.getString("content") + " "
				+ stored.getString("anonymous") + " " + stored.getJSONArray("imgItems").length());
		// Returning to Home reloads the board, so the new post shows up without a drag.
		AppDriver.resume(home);
		View row = row(board, "27发帖");
		assertTrue(AppDriver.texts(row).startsWith("匿名 | "));
		assertEquals(View.VISIBLE, row.findViewById(R.id.gridview).getVisibility());
	}

	/**
	 * A failed refresh or load-more ends and the failed page is asked again; a return to the post after a
	 * load-more shows page 0 again rather than appending a page twice.
	 */
	@Test
	public void aPostShowsItsRepliesPageByPage() throws Exception {
		// Post gone is deleted only after the board has loaded, so it is still listed; opening it
		// then shows the deleted-post dialog.
		String b = user(B);
		String id = post(b, "1", "28看帖", "0"), gone = post(b, "1", "28已删", "0");
		// Eleven replies, 0 to 10; the first page shows ten of them, with reply 0 labelled 沙发 and
		// reply 10 missing until a load-more.
		for (int i = 0; i <= 10; i++)
			reply(b, id, "28回复" + i, "0");
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		board(home);
		api("blog_saveoperate", "token", b, "keytype", "1", "keyid", gone, "channelid", "0");
		ShareContent content = open(home, "28已删");
		assertTrue(AppDriver.dialog().contains("帖子已经被删除"));
		press("我知道了");
		assertTrue(content.isFinishing());
		content = open(home, "28看帖");
		View screen = content.getWindow().getDecorView();
		assertEquals("详情", text(screen, R.id.text_title));
		// The post itself is an item of the same list, labelled with the author's nickname.
		assertTrue(AppDriver.texts(row(screen, "28看帖")).startsWith("邻居乙 | "));
		assertEquals("沙发", text(row(screen, "28回复0"), R.id.floor));
		assertNull(row(screen, "28回复10"));
		AppDriver.offline(true);
		AppDriver.pull(content, true);
		((ListView) screen.findViewById(R.id.content_frame1)).setSelection(10);
		AppDriver.idle();
		AppDriver.pull(content, false);
		AppDriver.offline(false);
		assertFalse(AppDriver.screen(content).contains("正在"));
		drag(screen, false);
		// The load-more that failed is asked for again and labels reply 10 as 10楼.
		assertEquals("10楼", text(row(screen, "28回复10"), R.id.floor));

		// Opens the reply screen and cancels it; resuming the post reloads page 0, which gives 11
		// items (the post plus ten replies) rather than 12.
		AppDriver.click(content, R.id.share_content_pinglun);
		AppDriver.click(AppDriver.next(content), R.id.share_content_cancel);
		AppDriver.resume(content);
		assertEquals(11, ((ListView) screen.findViewById(R.id.content_frame1)).getAdapter().getCount());
		// A load-more after that reload adds page 1 once, giving 12.
		drag(screen, false);
		assertEquals(12, ((ListView) screen.findViewById(R.id.content_frame1)).getAdapter().getCount());
	}

	@Test
	public void aReplyWithAPictureAndAReplyToItShowUnderThePost() throws Exception {
		String id = post(user(B), "1", "29回帖", "0");
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		// A opens B's post from the board, replies to the post with one picture, and then replies
		// to that reply.
		ShareContent content = open(home, "29回帖");
		View screen = content.getWindow().getDecorView();
		// The comment button on the post's own item answers the post, so the reply screen is
		// titled 回复楼主.
		tap(row(screen, "29回帖"), R.id.share_list_pinglun);
		Activity add = AppDriver.next(content);
		shadowOf(add).callOnActivityResult(2, Activity.RESULT_OK, null); // the camera answers a screen made anew: no path
		assertEquals("回复楼主", text(add.getWindow().getDecorView(), R.id.huifu_title));
		// Confirming with nothing typed is refused.
		AppDriver.click(add, R.id.share_content_confirm);
		assertTrue(AppDriver.dialog().contains("输入不能为空"));
		AppDriver.type(add, R.id.share_content_pingluncontent, "29第一条]");
		AppDriver.click(add, R.id.share_content_smile);
		deleteFace(add, R.id.share_content_pingluncontent);
		// The album adds one picture; the camera shot is cancelled, so the stored reply has
		// exactly one image, as the last line checks.
		AppDriver.click(add, R.id.share_content_addpic);
		AppDriver.click(add, R.id.addreply_album);
		album(add);
		AppDriver.click(add, R.id.addreply_camera);
		shoot(add, Activity.RESULT_CANCELED);
		// The first confirm has its uploads fail; the second succeeds and the screen closes after
		// a delay.
		AppDriver.failUploads(add, R.id.share_content_confirm);
		assertTrue(AppDriver.dialog().contains("图片上传失败"));
		AppDriver.click(add, R.id.share_content_confirm);
		assertTrue(AppDriver.dialog().contains("发布成功！"));
		later(2000);
		assertTrue(add.isFinishing());
		AppDriver.resume(content);
		View reply = row(screen, "29第一条");
		assertEquals(View.VISIBLE, reply.findViewById(R.id.gridview).getVisibility());

		// Tapping the floor label of the first reply answers that reply, so the title names its
		// floor, 沙发.
		tap(reply, R.id.floor);
		add = AppDriver.next(content);
		assertEquals("回复沙发", text(add.getWindow().getDecorView(), R.id.huifu_title));
		AppDriver.type(add, R.id.share_content_pingluncontent, "29第二条");
		// Without pictures the reply screen closes at once with RESULT_OK, with no success dialog
		// and no delay.
		AppDriver.click(add, R.id.share_content_confirm);
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		AppDriver.resume(content);
		// A reply to a reply quotes the nickname and text of the reply it answers.
		assertEquals("回复邻居甲:29第一条", text(row(screen, "29第二条"), R.id.huifu_text));
		assertEquals(1, stored("replies", "content", "29第一条").getJSONArray("imgItems").length());
	}

	/** The answer to a like updates the tapped row even when another row is bound before it arrives. */
	@Test
	public void likeAndCollectFromTheListAndFromThePostAndUndoBoth() throws Exception {
		// A likes and collects B's post from the board and undoes both, then does the same on the
		// post's own screen; the server's likes and loves tables follow each change.
		String b = user(B);
		String id = post(b, "1", "30点赞", "0");
		post(b, "1", "30另一帖", "0");
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		View board = board(home);
		// The like is tapped without idling, and another row is bound before the answer arrives;
		// after idle only the tapped post's counts may change.
		row(board, "30点赞").findViewById(R.id.share_list_like).performClick();
		row(board, "30另一帖");
		AppDriver.idle();
		tap(row(board, "30点赞"), R.id.share_list_heat);
		assertEquals("1 1 0", text(row(board, "30点赞"), R.id.share_list_goodcount) + " "
				+ text(row(board, "30点赞"), R.id.share_list_heat_goodcount) + " " + text(row(board, "30另一帖"), R.id.share_list_goodcount));
		// Both actions are stored on the server against the post's id.
		assertTrue(stored("likes", "blog_id", id) != null && stored("loves", "blog_id", id) != null);
		// Tapping like and collect again undoes them, taking both counts back to 0.
		tap(row(board, "30点赞"), R.id.share_list_like);
		tap(row(board, "30点赞"), R.id.share_list_heat);
		assertEquals("0 0", text(row(board, "30点赞"), R.id.share_list_goodcount) + " "
				+ text(row(board, "30点赞"), R.id.share_list_heat_goodcount));

		// The post's own item on its screen carries the same like and collect buttons.
		View post = row(open(home, "30点赞").getWindow().getDecorView(), "30点赞");
		tap(post, R.id.share_list_like);
		tap(post, R.id.share_list_heat);
		assertEquals("1 1", text(post, R.id.share_list_goodcount) + " " + text(post, R.id.share_list_heat_goodcount));
		tap(post, R.id.share_list_like);
		tap(post, R.id.share_list_heat);
		assertEquals("0 0", text(post, R.id.share_list_goodcount) + " " + text(post, R.id.share_list_heat_goodcount));
		// After the undo on the post screen, no like or love row is left for the post.
		assertTrue(stored("likes", "blog_id", id) == null && stored("loves", "blog_id", id) == null);
	}

	@Test
	public void theAuthorDeletesAPost() throws Exception {
		// Because A wrote the post, the title's right button reads 删除; confirming deletes it on
		// the server and from the board.
		String id = post(user(A), "1", "31删帖", "0");
		IndexActivity home = AppDriver.home(A, "123456");
		ShareContent content = open(home, "31删帖");
		assertEquals("删除", text(content.getWindow().getDecorView(), R.id.button_title_right));
		AppDriver.click(content, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("确定要删除该贴吗？"));
		press("确定");
		assertTrue(AppDriver.dialog().contains("删除成功"));
		// The screen closes only after the success dialog's delay.
		later(2000);
		assertTrue(content.isFinishing());
		assertNull(stored("blogs", "id", id));
		// Resuming Home reloads the board, so the deleted post is gone from it.
		AppDriver.resume(home);
		assertNull(row(board(home), "31删帖"));
	}

	@Test
	public void aNeighboursPostIsComplainedAbout() throws Exception {
		// For a post written by someone else, the same title button reads 投诉, and confirming
		// stores a complaint row.
		String id = post(user(B), "1", "32投诉", "0");
		user(A);
		ShareContent content = open(AppDriver.home(A, "123456"), "32投诉");
		assertEquals("投诉", text(content.getWindow().getDecorView(), R.id.button_title_right));
		AppDriver.click(content, R.id.button_title_right);
		assertTrue(AppDriver.dialog().contains("确定要投诉吗？"));
		press("确定");
		assertTrue(AppDriver.dialog().contains("投诉成功"));
		assertTrue(stored("complaints", "blog_id", id) != null);
	}

	/** A neighbour's long press on a reply offers nothing; the post's author removes it, and no reply is left. */
	@Test
	public void thePostsAuthorDeletesAReply() throws Exception {
		// A writes the post and B replies; user(B) also logs B in, so both tokens are current.
		String id = post(user(A), "1", "33删回复", "0");
		reply(user(B), id, "33回复", "0");
		ShareContent content = open(AppDriver.home(B, "123456"), "33删回复");
		AppDriver.row(content, R.id.content_frame1, "33回复").findViewById(R.id.rootview).performLongClick();
		// A long press from a resident who did not write the post shows no delete prompt.
		assertFalse(AppDriver.dialog().contains("确定要删除该回复吗？"));
		content = open(AppDriver.home(A, "123456"), "33删回复");
		View screen = content.getWindow().getDecorView();
		AppDriver.row(content, R.id.content_frame1, "33回复").findViewById(R.id.rootview).performLongClick();
		// For the post's author, the long press asks for confirmation before it deletes.
		assertTrue(AppDriver.dialog().contains("确定要删除该回复吗？"));
		press("确定");
		assertTrue(AppDriver.dialog().contains("删除成功"));
		assertNull(stored("replies", "blog_id", id));
		assertNull(row(screen, "33回复"));
		// With no reply left, the list shows its empty item, 暂无评论.
		assertTrue(AppDriver.texts(screen).contains("暂无评论"));
	}

	/** A reply removed after a load-more reloads page 0, and the next load-more brings page 1 again. */
	@Test
	public void aReplyRemovedAfterALoadMoreLeavesPageOneToLoad() throws Exception {
		// Twelve replies, 0 to 11: page 0 holds 0 to 9 and page 1 holds 10 and 11.
		String id = post(user(A), "1", "33翻页", "0"), b = user(B);
		for (int i = 0; i <= 11; i++)
			reply(b, id, "33楼" + i, "0");
		ShareContent content = open(AppDriver.home(A, "123456"), "33翻页");
		View screen = content.getWindow().getDecorView();
		// The load-more comes first, so the deletion happens while both pages are shown.
		drag(screen, false);
		AppDriver.row(content, R.id.content_frame1, "33楼0").findViewById(R.id.rootview).performLongClick();
		press("确定");
		// After reply 0 is removed, 11 replies remain; page 0 now ends at reply 10, and this
		// load-more must bring reply 11 instead of appending an old page again.
		drag(screen, false);
		assertTrue(row(screen, "33楼0") == null && row(screen, "33楼11") != null);
	}

	@Test
	public void aPostIsShared() throws Exception {
		post(user(B), "1", "34分享", "0");
		user(A);
		// The row's share button opens a dialog, and its share_weixin target is tapped.
		tap(row(board(AppDriver.home(A, "123456")), "34分享"), R.id.share_list_item_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
		AppDriver.idle();
		// The share closes the dialog and reports success in a toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNeighboursProfileIsReadOnly() throws Exception {
		post(user(B), "1", "35邻居", "0");
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		// Tapping B's avatar on the board opens Myinfo for B, with no edit button, and tapping the
		// nickname starts no screen.
		tap(row(board(home), "35邻居"), R.id.share_list_avatar);
		Activity info = AppDriver.next(home);
		assertTrue(info instanceof Myinfo);
		assertEquals("邻居乙", text(info.getWindow().getDecorView(), R.id.userinfo_nakename));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.button_title_right).getVisibility());
		AppDriver.click(info, R.id.userinfo_nakename);
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/** Rule: an anonymous post hides its author from others (name, avatar, profile), not from its author. */
	@Test
	public void anAnonymousPostHidesItsAuthor() throws Exception {
		String b = user(B);
		String id = post(b, "1", "匿名规则", "1");
		// The server still records B as the author of the anonymous post; only what others see is
		// hidden.
		assertEquals(stored("users", "username", B).getString("id"),
				api("blog_get", "token", b, "id", id).getJSONArray("infor").getJSONObject(0).getString("client_id"));
		user(A);
		IndexActivity home = AppDriver.home(A, "123456");
		View row = row(board(home), "匿名规则");
		assertTrue(AppDriver.texts(row).startsWith("匿名 | "));
		tap(row, R.id.share_list_avatar);
		// The screen opened from the anonymous avatar must not show B's nickname.
		assertFalse(AppDriver.screen(AppDriver.next(home)).contains("邻居乙"));
		// A is not the author, so the post screen offers 投诉 rather than 删除.
		assertEquals("投诉", text(open(home, "匿名规则").getWindow().getDecorView(), R.id.button_title_right));
	}

	/** Rule: replies are labelled 沙发, then 1楼, 2楼…; a reply to a reply quotes it. */
	@Test
	public void repliesAreLabelledByFloor() throws Exception {
		String b = user(B);
		String id = post(b, "1", "楼层规则", "0");
		// The third reply passes the first reply's id as its parent, so it answers that reply.
		String first = reply(b, id, "楼层一", "0");
		reply(b, id, "楼层二", "0");
		reply(b, id, "楼层三", first);
		user(A);
		View screen = open(AppDriver.home(A, "123456"), "楼层规则").getWindow().getDecorView();
		assertEquals("沙发 1楼 2楼", text(row(screen, "楼层一"), R.id.floor) + " " + text(row(screen, "楼层二"), R.id.floor)
				+ " " + text(row(screen, "楼层三"), R.id.floor));
		// A reply to the post has no quote, so its quote view is hidden.
		assertEquals(View.GONE, row(screen, "楼层一").findViewById(R.id.huifu_text).getVisibility());
		assertEquals("回复邻居乙:楼层一", text(row(screen, "楼层三"), R.id.huifu_text));
	}

	/** Rule: only the author can delete a post; the server refuses anyone else. */
	@Test
	public void onlyTheAuthorCanDeleteAPost() throws Exception {
		String id = post(user(B), "1", "删帖规则", "0");
		// A's token tries the same delete operation that the deleted-post test uses on B's post.
		JSONObject refused = api("blog_saveoperate", "token", user(A), "keytype", "1", "keyid", id, "channelid", "0");
		assertEquals("false 无权操作", refused.getBoolean("success") + " " + refused.getString("msg"));
		// The refused delete leaves the post stored.
		assertTrue(stored("blogs", "id", id) != null);
	}
}
