/*
 * Grid adapter over the caller's list of local image paths for upload. Each path gets a thumbnail
 * with a delete mark, and while fewer than max paths are held a final add cell is shown. Delete
 * removes the path from that same list and refreshes the grid. A tap on a thumbnail opens
 * ShowLargeImageView over rootView, and a tap on the add cell calls the picker popup of the host
 * screen that type selects, so the context must be that screen's class.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.PostActivity;
import com.welvatro.dingda.activity.PostHouseChuZu;
import com.welvatro.dingda.activity.PosthouseActivity;
import com.welvatro.dingda.activity.QuickRepairActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 待上传图片的网格：每张图可点开查看、可删除；不足max张时末尾为添加按钮，
 * 按type调用所在界面的选图弹窗(0发帖，1报修，2出售房，3出租房)
 */
public class SendImageAdapter extends HemaAdapter implements View.OnClickListener {
	private View rootView;
	private ArrayList<String> imagpaths;
	/**
	 * 0 selects PostActivity, 1 QuickRepairActivity, 2 PosthouseActivity, and any other value
	 * PostHouseChuZu; see onClick.
	 */
	private int type;
	private int max;

	public SendImageAdapter(Context mContext, View rootView, ArrayList<String> imagpaths, int type, int max) {
		super(mContext);
		this.rootView = rootView;
		this.imagpaths = imagpaths;
		this.type = type;
		this.max = max;
	}

	@Override
	public int getCount() {
		// With max 9, 4 paths give 5 cells with the last one adding, while 9 paths give 9 cells
		// and no add cell.
		return imagpaths.size() < max ? imagpaths.size() + 1 : imagpaths.size();
	}

	@Override
	public Object getItem(int position) {
		return position < imagpaths.size() ? imagpaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.send_image_item, null);
		ImageView image = (ImageView) convertView.findViewById(R.id.send_img);
		ImageView delete = (ImageView) convertView.findViewById(R.id.send_delete);
		image.setOnClickListener(this);
		delete.setOnClickListener(this);
		if (position < imagpaths.size()) {
			String path = imagpaths.get(position);
			image.setTag(R.id.TAG, path);
			delete.setTag(R.id.TAG, path);
			delete.setVisibility(View.VISIBLE);
			// Cleared first so a recycled cell doesn't show an earlier image while the 180x180
			// thumbnail loads.
			image.setImageBitmap(null);
			((DemoActivity) mContext).imageWorker.loadImage(new XtomImageTask(image, path, mContext,
					new XtomImageTask.Size(180, 180)));
		} else {
			image.setTag(R.id.TAG, null);
			delete.setVisibility(View.GONE);
			image.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag(R.id.TAG);
		// Tested first because the delete mark also carries a path tag, so a delete tap never
		// opens the viewer.
		if (v.getId() == R.id.send_delete) {
			imagpaths.remove(path);
			notifyDataSetChanged();
		} else if (path != null) {
			ShowLargeImageView view = new ShowLargeImageView(mContext, rootView);
			view.setImagePath(path);
			view.show();
		} else if (type == 0) {
			((PostActivity) mContext).initPop();
		} else if (type == 1) {
			((QuickRepairActivity) mContext).initPop1();
		} else if (type == 2) {
			((PosthouseActivity) mContext).initPop();
		} else {
			((PostHouseChuZu) mContext).initPop();
		}
	}
}
