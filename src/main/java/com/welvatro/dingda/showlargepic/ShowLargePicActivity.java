/*
 * Shows a list of ImageItem pictures full screen in a ViewPager, starting at a given index, with a
 * "current/total" counter. getExras reads the list and the start index from the launching Intent.
 * findView then attaches the adapter and jumps to that index, and the page listener keeps the
 * counter in step. The adapter builds one ImageView per page and loads the large address when it
 * is present. Any tap on an image finishes the activity.
 */
package com.welvatro.dingda.showlargepic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 全屏查看图片：images中从第position张开始左右翻页，点击图片返回
 */
public class ShowLargePicActivity extends DemoActivity implements View.OnClickListener {
	private ViewPager pager;
	private TextView index;
	private ArrayList<ImageItem> images;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, as the HemaActivity base expects, because findView looks up
		// views in this layout.
		setContentView(R.layout.activity_show_large_pic);
		super.onCreate(savedInstanceState);
	}

	/**
	 * These base-class network callbacks are empty; no code here starts a request.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		pager = (ViewPager) findViewById(R.id.largepic_pager);
		index = (TextView) findViewById(R.id.largepic_index);
		pager.setAdapter(new LargePicAdapter());
		// Uses the position set by getExras, so that must run first. The counter then shows the
		// starting page: position 2 of 5 images reads "3/5".
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int i) {
		index.setText((i + 1) + "/" + images.size());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void getExras() {
		position = mIntent.getIntExtra("position", 0);
		// A missing extra gives null, which is replaced by an empty list so that getCount and
		// showIndex never hit a null list.
		images = (ArrayList<ImageItem>) mIntent.getSerializableExtra("images");
		if (images == null)
			images = new ArrayList<ImageItem>();
	}

	@Override
	protected void setListener() {
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				showIndex(i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class LargePicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int i) {
			ImageView view = new ImageView(mContext);
			view.setOnClickListener(ShowLargePicActivity.this);
			ImageItem item = images.get(i);
			// Falls back to imgurl when imgurlbig is null or empty: with imgurlbig "" and imgurl
			// set, imgurl is loaded.
			String path = isNull(item.getImgurlbig()) ? item.getImgurl() : item.getImgurlbig();
			try {
				imageWorker.loadImage(new XtomImageTask(view, new URL(path), mContext));
			} catch (MalformedURLException e) {
				// 地址无效时该页为空
			}
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int i, Object object) {
			container.removeView((View) object);
		}
	}
}
