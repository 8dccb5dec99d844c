// Stands in for the xtom base framework (xtom.frame.util.XtomSharedPreferencesUtil): a string store on SharedPreferences.
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** The saved value, or null when the key was never saved. */
	public static String get(Context context, String key) {
		return prefs(context).getString(key, null);
	}
}
