/*
 * Each ImageItem is shown as a square, center-cropped cell. Its image is loaded from the small
 * URL, or from the big one when the small URL is empty, by the imageWorker of the hosting
 * DemoFragmentActivity or DemoActivity. A tap passes the whole list and that cell's position to
 * ShowLargePicActivity, with title and content hidden.
 */
package com.welvatro.dingda.adapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.showlargepic.ShowLargePicActivity;

/**
 * The images of a post, reply or repair record in a grid: square cells loaded from their remote
 * URLs by the host screen's imageWorker; a tap opens the large-picture viewer at that image.
 */
public class ShareshowPic extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> imgs;

	/**
	 * type (0 on the home screen) is not needed: the host's class tells which imageWorker to use.
	 */
	public ShareshowPic(Context mContext, ArrayList<ImageItem> imgs, int type) {
		this.mContext = mContext;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs == null ? 0 : imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The cell side follows the grid's column width; outside a GridView, or before layout when
		// the width is 0, it falls back to 80 dp, e.g. 80 × density 2.0 = 160 px.
		int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
		if (size <= 0)
			size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		// Cleared so a recycled cell doesn't show the previous image while the new one loads.
		imageView.setImageDrawable(null);
		ImageItem item = imgs.get(position);
		String path = item.getImgurl();
		if (path == null || path.length() == 0)
			path = item.getImgurlbig();
		try {
			// An item with neither URL keeps an empty cell; a malformed URL only prints its stack
			// trace, and the cell stays clickable.
			if (path != null) {
				XtomImageTask task = new XtomImageTask(imageView, new URL(path), mContext);
				// Any host other than these two classes fails the cast to DemoActivity.
				if (mContext instanceof DemoFragmentActivity)
					((DemoFragmentActivity) mContext).imageWorker.loadImage(task);
				else
					((DemoActivity) mContext).imageWorker.loadImage(task);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShowLargePicActivity.class);
				it.putExtra("position", position);
				it.putExtra("images", imgs);
				it.putExtra("titleAndContentVisible", false);
				mContext.startActivity(it);
			}
		});
		return imageView;
	}
}
