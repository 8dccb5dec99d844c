/*
 * Shows a local image file full screen in a focusable popup over the given view's window; tapping
 * the image dismisses it. Call setImagePath before show. The image view is reused, so each call
 * replaces the picture.
 */
package com.welvatro.hm_FrameWork.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 全屏查看一张本地图片，点击关闭
 */
public class ShowLargeImageView {
	private View rootView;
	private ImageView imageView;
	private PopupWindow popupWindow;

	public ShowLargeImageView(Context context, View rootView) {
		this.rootView = rootView;
		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		popupWindow = new PopupWindow(imageView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	public void setImagePath(String localPath) {
		// decodeFile returns null for a missing or undecodable file, which leaves the view empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
	}

	public void show() {
		// rootView only supplies the window; the popup fills the screen, centred.
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}
}
