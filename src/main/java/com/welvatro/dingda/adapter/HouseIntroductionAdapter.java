/*
 * Shows ImageItem banners as ViewPager pages and builds a matching row of radio-button dots in the
 * guide RadioGroup of the view it is given. Each page is a freshly inflated pager_item whose image
 * is sized to the screen width at a 640:475 ratio. type chooses which activity class the context
 * is cast to when loading the image. It also chooses the tap action: below 3, a web page with the
 * item's URL; 3 or 4, the large-image viewer at that position.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.WebviewActivity;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.showlargepic.ShowLargePicActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomWindowSize;

/**
 * 自定义ViewPager的内容适配器。
 * 
 */
public class HouseIntroductionAdapter extends PagerAdapter {

	private ArrayList<ImageItem> data;
	protected Context mContext;
	private View view = null;

	private int type = 0;

	private RadioGroup mIndicator;

	private int size;
	private int width;
private int item_height;
	public HouseIntroductionAdapter(Context mContext,
			ArrayList<ImageItem> data, View view, int type) {
		this.mContext = mContext;
		this.data = data;
		this.view = view;
		this.type = type;
		width = XtomWindowSize.getWidth(mContext);
		// Keeps the 640:475 ratio; on a 1080-pixel-wide screen, the height is 1080*475/640 = 801
		// after integer division.
		item_height=width*475/640;
		init();
	}

	private void init() {
		Drawable d = mContext.getResources().getDrawable(
				R.drawable.viewpager_icon1);
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		// The dot size is the width of the viewpager_icon1 bitmap; the cast works only if that
		// drawable is a BitmapDrawable.
		size = bitmap.getWidth();
		mIndicator = (RadioGroup) view.findViewById(R.id.guide);
		mIndicator.removeAllViews();
		int pagecount = getCount();
		// Dots appear only for two or more pages; with fewer, the group is made INVISIBLE and
		// still takes its layout space.
		if (pagecount > 1) {
			mIndicator.setVisibility(View.VISIBLE);
			for (int i = 0; i < getCount(); i++) {
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setButtonDrawable(R.drawable.viewpage_select);
				// Using the page index as the id lets the group's check(id) select the dot for a
				// page.
				radioButton.setId(i);
				radioButton.setClickable(false);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						i == getCount() - 1 ? size : size * 2, size);

				radioButton.setLayoutParams(params);
				if (i == 0) {
					radioButton.setChecked(true);
				}
				mIndicator.addView(radioButton);
			}
		} else {
			mIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 一定要添加这个函数，这样动态改变adapter的时候才会更新view
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		// The getCount result is discarded; the dots are built only in init and are not rebuilt
		// here.
		getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View mView = LayoutInflater.from(mContext).inflate(R.layout.pager_item,
				null);
		ImageView imageView = (ImageView) mView.findViewById(R.id.banner);
		
		LinearLayout.LayoutParams mp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
	     mp.height = item_height;
	   mp.width = width;
	     imageView.setLayoutParams(mp);
	   
		try {
			String path = data.get(position).getImgurlbig();
			if (path != null) {
				URL url = new URL(path);
				if (type != 0) {
					((DemoActivity) mContext).imageWorker
							.loadImage(new XtomImageTask(imageView, url,
									mContext));
				} else {
					((DemoFragmentActivity) mContext).imageWorker
					.loadImage(new XtomImageTask(imageView, url,
									mContext));
				}

			}
		} catch (MalformedURLException e) {
			// 更换显示的图片
			imageView.setImageResource(R.drawable.banner1);
		}

		mView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// Types 0, 1 and 2 all come here, and a type above 4 makes a tap do nothing.
				if(type<3){//跳转h5
					Intent it = new Intent(mContext,
							WebviewActivity.class);
					it.putExtra("titleName", "广告");
					it.putExtra("urlPath",data.get(position).getUrl());
					mContext.startActivity(it);
				}else if(type==3||type==4){//查看大图
					Intent vi = new Intent(mContext,
							ShowLargePicActivity.class);
					vi.putExtra("position", position);
					// The whole list goes in as a Serializable extra, so its ImageItem elements
					// are serialized with it.
					vi.putExtra("images", data);
					vi.putExtra("titleAndContentVisible", false);
					mContext.startActivity(vi);
				}
				
			}

		});
		// Added at the end; the page is found by the returned object, not by its child index.
		container.addView(mView);
		return mView;
	}

	@Override
	public int getCount() {
		int count = 0;
		count = data == null ? 0 : data.size();

		// Zero for a null or empty list; the pager then shows no pages, and init has hidden the
		// dots.
		return count != 0 ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}
}
