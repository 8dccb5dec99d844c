/*
 * Shows community news or notice items as ListView rows, each with a sized image, a title and a
 * formatted time. Only the third constructor supplies data and image sizes; the count-only
 * constructors leave the list null, so those adapters show a single empty-view row. getView sizes
 * the image on every bind, then setData loads the big image through the DemoActivity host's
 * imageWorker and sets a click that opens the item's web page.
 */
package com.welvatro.dingda.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.WebviewActivity;
import com.welvatro.dingda.model.CommunityInfo;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.utils.DingDaUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomWindowSize;

public class NewsAdapter extends HemaAdapter {

	ArrayList<CommunityInfo> infos;
	public CommunityInfo info;
	/**
	 * Base web address, read and trimmed when the adapter is built; click URLs append a fixed
	 * query to it.
	 */
	private String weburl=DemoApplication.getInstance().getSysInitInfo().getSys_web_service().trim();
	private int count;

	private int width;
	private int item_height;
	private int item_width;
	/**
	 * 1 titles the web page as community news, and any other value as a notice; the URL is the
	 * same either way.
	 */
	private int type;


	public NewsAdapter(DemoActivity mContext, int count) {

		super(mContext);
		this.count = count;
	}


	public NewsAdapter(DemoFragment mContext, int count) {
		super(mContext);
		this.count = count;
	}

	public NewsAdapter(DemoActivity mContext,
			ArrayList<CommunityInfo> communityInfos, int itype) {
		super(mContext);
		this.infos = communityInfos;
		type = itype;
		width = XtomWindowSize.getWidth(mContext);
		// The image is the screen width minus 46 dp of margin, converted to pixels.
		item_width = width - DingDaUtil.dip2px(mContext, 46);
		// Height follows a 552:308 ratio to the full screen width: 1080 pixels wide gives
		// 1080*308/552 = 602.
		item_height = width * 308 / 552;
	}

	@Override
	public int getCount() {

		int length = infos == null ? 0 : infos.size();
		// A null or empty list gives one row, which getView fills with the empty view.
		return length == 0 ? 1 : infos.size();
	}

	@Override
	public boolean isEmpty() {
		int length = infos == null ? 0 : infos.size();
		return length == 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder vh = null;
		if (this.isEmpty()) {
			view = this.getEmptyView(parent);
		} else {
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_neighbor_news_item, null);
				vh = new ViewHolder();
				findView(view, vh);
				view.setTag(R.id.TAG_VIEWHOLDER, vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			// 设置图片显示尺寸
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
			// Reapplied on every bind, recycled rows included; the cast requires the image's
			// parent to be a LinearLayout.
			layoutParams.height = item_height;
			layoutParams.width = item_width;
			vh.img.setLayoutParams(layoutParams);

			// Stored in the public info field as well as passed on, so the field holds the last
			// bound item.
			info = infos.get(position);
			setData(position, vh, info);
		}
		return view;
	}

	private void setData(final int position, ViewHolder vh,
			final CommunityInfo communityInfo) {
		try {
			String path =communityInfo.getImgurlbig();
			log_i(path+"+++++++++");
			// A null path throws MalformedURLException: no image loads and the row's image is cleared.
			URL url = new URL(path);
		
				((DemoActivity) mContext).imageWorker.loadImage(new XtomImageTask(vh.img, url, mContext));
			
		} catch (MalformedURLException e1) {
			vh.img.setImageDrawable(null);
			e1.printStackTrace();
		}
		vh.name.setText(communityInfo.getName());
		// regdate is formatted by DingDaUtil.TransTime to the pattern yyyy.MM.dd HH:mm.
		vh.time.setText(DingDaUtil.TransTime(communityInfo.getRegdate(), "yyyy.MM.dd HH:mm"));
		vh.img.setTag(communityInfo);
		// Only the image takes the click, not the whole row; the listener is replaced on each
		// bind, so it opens the item the row now shows.
		vh.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (communityInfo != null) {
					if (type == 1) {
						Intent it = new Intent(mContext, WebviewActivity.class);
						it.putExtra("titleName", "小区资讯");
						// Example: item id 12 opens weburl followed by
						// webview?parm=community_info&id=12.
						it.putExtra("urlPath", weburl+"webview?parm=community_info&id="+communityInfo.getId());
						Log.i("newadapter", weburl+"webview?parm=community_info&id="+communityInfo.getId());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext, WebviewActivity.class);
						it.putExtra("titleName", "小区公告");
						it.putExtra("urlPath", weburl+"webview?parm=community_info&id="+communityInfo.getId());
						Log.i("newadapter", weburl+"webview?parm=community_info&id="+communityInfo.getId());
						mContext.startActivity(it);
					}
				}
			}
		});
	}

	private void findView(View view, ViewHolder vh) {
		vh.time = (TextView) view.findViewById(R.id.news_time);
		vh.img = (ImageView) view.findViewById(R.id.news_img);
		vh.name = (TextView) view.findViewById(R.id.news_name);
	}

	/**
	 * Disables the group's first child, scales it 1.5 times about its centre for 500 ms, then
	 * requests a rebind.
	 */
	private void startAnimation(ViewGroup group) {
		View view = group.getChildAt(0);
		view.setEnabled(false);
		ScaleAnimation sa = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(500);
		view.startAnimation(sa);
		notifyDataSetChanged();
	}


	/**
	 * Caches a row's title, time and image views for reuse when the row is recycled.
	 */
	private static class ViewHolder {
		TextView name;
		TextView time;
		ImageView img;
	}
}
