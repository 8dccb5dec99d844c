// Stands in for the xtom base framework (xtom.frame.util.XtomBaseUtil).
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomBaseUtil {
	private static int count;

	/** A new unique file name (no extension) on every call. */
	public static synchronized String getFileName() {
		count = (count + 1) % 1000;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
				+ String.format(Locale.US, "%03d", count);
	}
}
