/*
 * Keeps a copy of the list, the selected index and a pixel drag offset. onTouchEvent moves the
 * index and the offset, and onDraw paints up to seven rows around the index, shifted by that
 * offset. When the finger lifts, the offset snaps back to zero and the item is reported.
 */
package com.welvatro.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker: five rows, the selected one in the middle; dragging moves the selection, and
 * when the finger lifts the listener gets the selected text. setData selects the middle item.
 */
public class PickerView extends View {

	private static final int ROWS = 5;

	private List<String> mData = new ArrayList<String>();
	private int mSelected;
	/**
	 * Pixel offset added to every row's y. After each move it lies within half a row, and it is
	 * zero at rest.
	 */
	private float mMoveLen;
	private float mLastY;
	private Paint mPaint;
	private onSelectListener mSelectListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mData = new ArrayList<String>(data);
		mSelected = mData.size() / 2;
		mMoveLen = 0;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	private float rowHeight() {
		return getHeight() / (float) ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view asks for 200dp (five rows of 40dp), for example 400 px at density 2;
		// resolveSize lets an exact or smaller parent size win.
		int height = (int) (ROWS * 40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		// i runs from -3 to 3, one row past each visible edge, so a row sliding in during a drag
		// is already drawn.
		for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
			int index = mSelected + i;
			if (index < 0 || index >= mData.size())
				continue;
			float y = centerY + i * row + mMoveLen;
			// With row 80 and no drag, i = 1 gives 1 - 80/240 = 2/3, so the text size is 80 *
			// 0.433 ≈ 34.7 and the alpha ≈ 195; three rows out, the scale reaches 0.
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (ROWS / 2 + 1)));
			mPaint.setTextSize(row * (0.3f + 0.2f * scale));
			mPaint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.GRAY);
			// Set after setColor, because setColor replaces the alpha too.
			mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent + descent centres the glyphs on y.
			canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty())
			return false;
		float row = rowHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// With row 80, an offset of 50 selects the previous item and becomes -30, so the text
			// stays under the finger.
			while (mMoveLen > row / 2 && mSelected > 0) {
				mSelected--;
				mMoveLen -= row;
			}
			while (mMoveLen < -row / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mMoveLen += row;
			}
			// At either end of the list, dragging further is held at zero offset.
			if ((mSelected == 0 && mMoveLen > 0) || (mSelected == mData.size() - 1 && mMoveLen < 0))
				mMoveLen = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture also snaps back and reports the current item.
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null)
				mSelectListener.onSelect(mData.get(mSelected));
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
