// Stands in for the xtom base framework (xtom.frame.util.XtomFileUtil): the app's file folders.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {

	/** Folder for temporary files (photos, compressed copies); ends with a separator. */
	public static String getTempFileDir(Context context) {
		return getCacheDir(context) + File.separator + "temp" + File.separator;
	}

	/** The app's cache folder, without a trailing separator. */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}
}
