/*
 * When the corner radius is positive, clips drawing to a rounded rectangle the size of the view. A
 * radius of 0 or less draws like a plain ImageView.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
	private float cornerRadius;
	private Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		// Redraws so the new radius shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0) {
			// The path is reused between draws, so it is cleared before the current size is added.
			path.reset();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
					cornerRadius, cornerRadius, Path.Direction.CW);
			// Clipping happens before super.onDraw so the image itself is drawn inside the rounded
			// shape.
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
