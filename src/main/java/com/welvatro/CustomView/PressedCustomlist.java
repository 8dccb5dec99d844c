package com.welvatro.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The repair-record list; a plain ListView for XML layouts.
 */
public class PressedCustomlist extends ListView {

	/**
	 * This two-argument constructor lets XML layouts inflate the list.
	 */
	public PressedCustomlist(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
