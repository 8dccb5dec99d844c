/*
 * Shows a grid of avatar images, each with a radio button, and lets the user pick at most one. The
 * isclicked map, which init fills with false for every index, records which position is checked.
 * oldposition holds the last picked index, and imgurl holds its image URL, which callers read
 * through getImgurl. Images load at 180x180 through the hosting DemoActivity's imageWorker, via
 * AvatarImageTask, which rounds their corners.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class GridShowAvasterAdapter extends HemaAdapter {
	private ArrayList<ImageItem> images;
	private ShowLargeImageView mView;

	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;

	private ArrayList<RadioButton> radios = new ArrayList<RadioButton>();

	private DemoActivity demoActivity;
	private DemoFragmentActivity demoFragmentActivity;

	private HashMap<Integer, Boolean> isclicked = new HashMap<Integer, Boolean>();
	private int oldposition=-1;
	private String imgurl="";
	public GridShowAvasterAdapter(Context mContext,
			ArrayList<ImageItem> images) {
		super(mContext);
		this.images = images;
		init();
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Puts one false entry per image index; images must be non-null here, and setDataImage expects
	 * an entry for each position it binds.
	 */
	public void init() {

		for (int i = 0; i < images.size(); i++) {
			isclicked.put(i, false);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// Unlike the other list adapters here, a null or empty list gives zero cells, not one
		// empty-view cell.
		count = images == null ? 0 : images.size();
		return count;
	}

	public boolean isEmpty() {
		int count = 0;
		count = images == null ? 0 : images.size();
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.edit_avaster_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setDataImage(position, holder);
		return convertView;
	}

	private void setDataImage(final int position, final ViewHolder holder) {
		String path = images.get(position).getImgurl();

		// When isNull accepts the path, only the image is hidden; the radio button state and the
		// click handler are not set for that cell.
		if (isNull(path)) {
			holder.imageView.setVisibility(View.GONE);

		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				((DemoActivity) mContext).imageWorker
						.loadImage(new AvatarImageTask(holder.imageView, url,
								this, new XtomImageTask.Size(180, 180)));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			holder.imageView.setTag(R.id.TAG, position);
			// The radio state is read from isclicked on each bind, so a reused cell shows its new
			// position's state, not the old one's.
			if(isclicked.get(position)){
				holder.select.setChecked(true);
			}else{
				holder.select.setChecked(false);
			}
			holder.group.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
						// Tapping a selected item unchecks it, and nothing is picked any more.
						if (isclicked.get(position)) {

							// Unchecking changes only this cell, and it rebinds nothing.
							holder.select.setChecked(false);
							isclicked.put(position, false);
							imgurl="";
							oldposition=-1;
						} else {
							// Picking an item checks it, clears the previous pick in the map, and
							// rebinds the grid so the old cell is redrawn unchecked. For example,
							// picking 2 after 5 leaves only index 2 true, with oldposition set to
							// 2.
							holder.select.setChecked(true);
							isclicked.put(position, true);
							if(oldposition!=-1){
								isclicked.put(oldposition, false);
							}
							imgurl=images.get(position).getImgurl();
							oldposition=position;
							notifyDataSetChanged();
						}
						
					}
			});
		}
	}

	private class AvatarImageTask extends XtomImageTask {
		public AvatarImageTask(ImageView imageView, URL imgUrl,
				Object context, XtomImageTask.Size size) {
			super(imageView, imgUrl, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Each loaded bitmap passes through XtomImageUtil.getRoundedCornerBitmap before the
			// base class displays it.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 20000));
		}
	}

	/**
	 * 将控件传入ViewHolder
	 */
	private void findView(View convertView, ViewHolder holder) {
		holder.select = (RadioButton) convertView
				.findViewById(R.id.check_avaster);
		holder.imageView = (RoundedImageView) convertView
				.findViewById(R.id.show_avaster);
		// setDataImage attaches the selection click handler to this avaster_view container, not to
		// the radio button.
		holder.group = (View) convertView.findViewById(R.id.avaster_view);
	}

	/**
	 * ViewHolder，通过setTag()和getTag()方法存取。
	 */
	private static class ViewHolder {
		View group;
		RadioButton select;
		RoundedImageView imageView;

	}

}
