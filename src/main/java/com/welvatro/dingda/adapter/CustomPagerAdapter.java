/*
 * Shows a list of Image records as pages of full-size, center-cropped ImageViews, loading each
 * big-image URL through the owning fragment's imageWorker. Pages are built once and kept.
 * destroyItem leaves them in the container, and instantiateItem reuses the child already at the
 * same index. The container's child order must therefore match page positions.
 */
package com.welvatro.dingda.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatro.dingda.DemoFragment;
import com.welvatro.hm_FrameWork.model.Image;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;

public class CustomPagerAdapter extends PagerAdapter {
	private boolean clickable = false;
	private ViewGroup group;
	private ImageView mView;
	private int num;
	private List<Image> list;
	private DemoFragment context;

	public CustomPagerAdapter(DemoFragment context, boolean clickable,
			List<Image> list) {
		super();
		this.clickable = clickable;
		group = group;
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = list == null ? 0 : list.size();

		// A null list yields zero pages, so the pager shows nothing instead of an empty view.
		return count != 0 ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays in the container, where instantiateItem finds it again at its position.
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (container.getChildAt(position) == null) {
			mView = new ImageView(context.getActivity());
			mView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mView.setLayoutParams(params);
			try {
				String path = list.get(position).getImgurlbig();
				// A null big-image path leaves the page blank, and a malformed one is only logged;
				// in both cases the ImageView is still added.
				if (path != null) {
					URL url = new URL(path);
					context.imageWorker.loadImage(new XtomImageTask(mView, url, context.getActivity()));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Inserting at index position is what lets the getChildAt(position) check find this
			// page on the next call.
			container.addView(mView, position);
		} else {

			mView = (ImageView) container.getChildAt(position);
		}
		return mView;
	}

}
