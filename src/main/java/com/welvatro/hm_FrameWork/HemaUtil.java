/*
 * Static helpers: put post text on a TextView as it is, read the app's version name, compare
 * dotted version strings, and save the third-party login flag to shared preferences.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.TextView;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 工具方法
 */
public class HemaUtil {

	/** 显示帖子、回复等文字(表情以[..]文字显示) */
	public static void SetMessageTextView(Context context, TextView textView,
			String content) {
		textView.setText(content);
	}

	/** 当前应用版本号 */
	public static String getAppVersionForSever(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Gives null when the package can't be found; isNeedUpDate treats null as an empty
			// version.
			return null;
		}
	}

	/** 按点分版本号逐段比较，服务器版本较新时返回true */
	public static boolean isNeedUpDate(String currentVersion,
			String serverVersion) {
		String[] current = (currentVersion == null ? "" : currentVersion)
				.split("\\.");
		String[] server = (serverVersion == null ? "" : serverVersion)
				.split("\\.");
		// Missing or non-numeric parts count as 0, so "1.2" and "1.2.0" are equal. For "1.2.9"
		// against server "1.10", the second parts compare as 2 and 10, so the method returns true.
		for (int i = 0; i < Math.max(current.length, server.length); i++) {
			int c = i < current.length ? toInt(current[i]) : 0;
			int s = i < server.length ? toInt(server[i]) : 0;
			if (c != s)
				return s > c;
		}
		return false;
	}

	/** 记录是否为第三方登录 */
	public static void setThirdSave(Context context, boolean thirdSave) {
		// Stored as the string "true" or "false" under the key thirdsave.
		XtomSharedPreferencesUtil.save(context, "thirdsave",
				String.valueOf(thirdSave));
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
