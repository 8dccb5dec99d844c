package com.welvatro.dingda;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowDialog;

import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.StartActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Drives the app's screens in tests and in the start command: starts an activity, follows the screen it
 * opens, types and clicks, and idles the main looper until every request has been answered.
 */
public class AppDriver {
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

	/** Idles the main looper until no request thread is running and nothing is left to run. */
	public static void idle() {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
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
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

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
		if (view.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append(" | ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}
}
