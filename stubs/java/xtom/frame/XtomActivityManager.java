// Stands in for the xtom base framework (xtom.frame.XtomActivityManager): the list of live activities.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered activity. */
	public static void finishAll() {
		ArrayList<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all)
			if (!activity.isFinishing())
				activity.finish();
	}
}
