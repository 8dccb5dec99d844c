package com.welvatro.CustomView;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field. The icon is the right compound drawable from XML, else a system one.
 */
public class ClearEditText extends EditText {

	/**
	 * The clear icon to show; null only while the EditText constructor is still running.
	 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = context.getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			// The fallback icon is a square of 1.2 times the text size, e.g. 40 px text gives a 48
			// px icon.
			int size = (int) (getTextSize() * 1.2f);
			mClearDrawable.setBounds(0, 0, size, size);
		} else if (mClearDrawable.getBounds().isEmpty()) {
			// setCompoundDrawables draws with the bounds as given, so an XML drawable with no
			// bounds gets its intrinsic size.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		isVisibile();
	}

	/**
	 * Shows or hides the clear icon for the current focus and text, and returns whether it shows.
	 */
	public boolean isVisibile() {
		// onTextChanged can run inside the EditText constructor before mClearDrawable is assigned,
		// so null means not ready yet.
		if (mClearDrawable == null)
			return false;
		boolean visible = isFocused() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// The drawables are only replaced when visibility changes, so typing does not relayout on
		// every keystroke.
		if ((d[2] != null) != visible)
			setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
		return visible;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		isVisibile();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		isVisibile();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the strip holding the icon and its drawable padding, and it counts only
		// while the icon shows.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
