package com.welvatro.dingda;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.StartActivity;
import com.welvatro.dingda.model.SysInitInfo;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Drives the app's screens in tests and in the start command: starts an activity, follows the screen it
 * opens, types and clicks, and idles the main looper until every request has been answered.
 */
public class AppDriver {
	/**
	 * Weak keys let finished activities and their controllers be collected. resume works only for
	 * activities started here.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	/** Idles the main looper until no request thread is running and nothing is left to run. */
	public static void idle() {
		// Gives up after 60 s without failing, so a hung request shows up as a later failed
		// assertion.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Running queued main-thread work may start new request threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (!busy()) {
				shadowOf(Looper.getMainLooper()).idle();
				// a request started by that idle may already have answered: its reply waits in the queue
				if (!busy() && shadowOf(Looper.getMainLooper()).isIdle())
					return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Request threads are recognised only by the name "HemaNetWorker". A thread with any other
	 * name is not waited for.
	 */
	private static boolean busy() {
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if ("HemaNetWorker".equals(thread.getName()) && thread.isAlive())
				return true;
		return false;
	}

	/** Starts the app with the given resident's username and password saved; returns the Home screen. */
	public static IndexActivity home(String username, String password) {
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "username", username);
		XtomSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", password);
		return (IndexActivity) next(start(StartActivity.class));
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** Comes back to a screen started here, as when the screen it opened closes: it pauses and resumes. */
	public static void resume(Activity activity) {
		controllers.get(activity).pause().resume();
		idle();
	}

	/** The screen that the given one opened last, started as Android would, or null when it opened none. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		idle();
		// The shadow hands each started intent out once. A later call returns the next one, or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			// Needs an explicit intent. The same intent is passed on, so its extras reach the new
			// screen.
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Typing does not idle, so it waits for no request.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	public static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing())
			return "";
		return texts(dialog.getWindow().getDecorView());
	}

	/** The activity's class, then the texts it shows. */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
	}

	public static String texts(View view) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder texts = new StringBuilder();
		// Every non-empty TextView, buttons and inputs included, is taken depth-first and followed
		// by " | ", e.g. "OK | Cancel | ".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	/** Lets the screens' delayed steps (a dialog shown for a while, then the next screen) run. */
	public static void later(long millis) {
		// Advances the looper clock so steps posted with delays up to millis run, then waits for
		// the requests they start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	/** Runs the AsyncTasks at once, on the thread that starts them. */
	public static void syncTasks() {
		// Replaces the executor for every AsyncTask started afterwards.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The first view within this one that shows this text, or null. */
	public static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view;
		View found = null;
		// Depth-first; stops at the first view whose whole text equals the label.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			found = find(((ViewGroup) view).getChildAt(i), label);
		return found;
	}

	/** Taps the text shown with this label within the view. */
	public static void tap(View view, String label) {
		find(view, label).performClick();
		idle();
	}

	public static View row(Activity activity, int list, String text) {
		ViewGroup rows = (ViewGroup) activity.findViewById(list);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains(text + " | "))
				return rows.getChildAt(i);
		throw new AssertionError(text + " not in " + texts(rows));
	}

	/** Taps the list row showing this text: the row's own listener, else the list's. */
	public static void tap(Activity activity, int list, String text) {
		ListView rows = (ListView) activity.findViewById(list);
		View row = row(activity, list, text);
		// performClick returns false when the row has no click listener. The list's item listener
		// is then used.
		if (!row.performClick())
			rows.performItemClick(row, rows.getPositionForView(row), 0);
		idle();
	}

	/** The texts of every dialog still showing. */
	public static String dialogs() {
		StringBuilder texts = new StringBuilder();
		// The set drops repeats while keeping the order they were shown in.
		for (Dialog d : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs()))
			if (d.isShowing())
				texts.append(texts(d.getWindow().getDecorView()));
		return texts.toString();
	}

	/** Presses the button with this text in the showing dialog (the last shown first). */
	public static void press(String label) {
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		// Newest first, so a button in the top dialog wins over the same label below it.
		Collections.reverse(shown);
		for (Dialog d : shown) {
			View button = d.isShowing() ? find(d.getWindow().getDecorView(), label) : null;
			if (button != null && button.performClick()) {
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + label + " in " + dialogs());
	}

	/** Taps the control with this id on the popup shown last. */
	public static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}

	/** Taps item i (0-4) of Home's circle menu (child 0 of the circle is the lock); returns the screen it opened, or null. */
	public static Activity menu(Activity home, int i) {
		((ViewGroup) home.findViewById(R.id.circle)).getChildAt(i + 1).findViewById(R.id.id_circle_menu_item_image).performClick();
		return next(home);
	}

	/**
	 * Hands the result that the screen `to` set back to `from`, which started it for a result (the screens it
	 * started for a result before and got no result from are passed over).
	 */
	public static void back(Activity from, Activity to) {
		IntentForResult started;
		// Each call consumes one started intent. filterEquals compares action, data, type, class
		// and categories, not extras.
		do
			started = shadowOf(from).getNextStartedActivityForResult();
		while (!started.intent.filterEquals(to.getIntent()));
		// The result code and data are the ones `to` set.
		shadowOf(from).callOnActivityResult(started.requestCode, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
	}

	/** Writes a small JPEG picture to the file. */
	public static File photo(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Taps the add cell of the screen's picture grid, then 拍照 or 图库 on the popup. */
	public static void addPhoto(Activity screen, int way) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.gridview);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.send_img).performClick();
		popup(way);
	}

	/** Takes a photo with the camera the screen opened, then the crop is finished or cancelled (crop). */
	public static void shoot(Activity screen, int crop) throws Exception {
		// The camera result comes first, with its file written, then the crop answered with the
		// given result.
		for (int result : new int[] { Activity.RESULT_OK, crop }) {
			IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			if (result == Activity.RESULT_OK)
				photo(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(screen).callOnActivityResult(started.requestCode, result, null);
		}
		idle();
	}

	/** Puts these pictures on the device, where the app's album finds them, and lets the app read them. */
	public static void album(String... paths) {
		Album.paths = paths;
		// "media" is the MediaStore authority, so the app's MediaStore queries reach this
		// provider.
		Robolectric.setupContentProvider(Album.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
	}

	/** The device's pictures, as MediaStore lists them to the album. */
	public static class Album extends ContentProvider {
		static String[] paths = {};

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each row holds just the path, so exactly one column must be requested. Selection and
			// order are ignored.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String path : paths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Drags the screen's refresh layout down (a refresh) or up (a load-more), as a finger would. */
	public static void pull(Activity activity, boolean down) {
		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, down ? 100 : 500 }, { MotionEvent.ACTION_MOVE, down ? 500 : 100 },
				{ MotionEvent.ACTION_UP, down ? 500 : 100 } })
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		idle();
	}

	private static String online;

	/** Cuts the app off from the server, so that its requests fail as with no network (true), or joins it again. */
	public static void offline(boolean off) throws Exception {
		// Changes the address on the current SysInitInfo in place rather than replacing the
		// object.
		Field address = SysInitInfo.class.getDeclaredField("sys_web_service");
		address.setAccessible(true);
		SysInitInfo info = DemoApplication.getInstance().getSysInitInfo();
		// Keeps the real address only from the first cut, so repeated cuts don't overwrite it.
		if (off && online == null)
			online = (String) address.get(info);
		address.set(info, off ? "http://127.0.0.1:1/" : online);
	}

	/** Taps 发布 and lets the server take the post, then cuts the app off before the answer is handled, so the uploads that follow fail. */
	public static void failUploads(Activity post, int id) throws Exception {
		post.findViewById(id).performClick();
		// Joining every worker means the post's reply already waits on the looper. It is handled
		// by the idle below while cut off, so the uploads it starts fail.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if ("HemaNetWorker".equals(thread.getName()))
				thread.join();
		offline(true);
		idle();
		offline(false);
	}

	/** A form post to the stand-in server, as a plain client would send it; returns its reply. */
	public static JSONObject api(String endpoint, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			form.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(ServerTestRunner.server().getRoot() + endpoint).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// The "\A" delimiter reads the whole reply as one token.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
