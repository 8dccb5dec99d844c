// Stands in for the xtom base framework (xtom.frame.util.XtomWindowSize).
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
