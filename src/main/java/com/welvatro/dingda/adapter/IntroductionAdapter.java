/*
 * Pages a list of ImageItem banners in a ViewPager and builds a matching row of radio-button dots
 * in the R.id.guide group found inside the supplied view. The constructor measures the screen
 * width, fixes the banner height from it and calls init to build the dots, so the view must
 * already hold that group. instantiateItem inflates each page, loads its big image through the
 * host's imageWorker and sets a click whose target depends on type; destroyItem removes the page
 * view again.
 */
package com.welvatro.dingda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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

public class IntroductionAdapter extends PagerAdapter{
	private View view=null;
	/**
	 * Selects the host class for image loading (0 means DemoFragmentActivity, anything else
	 * DemoActivity). It also selects the click action: below 3 opens a web page, 3 or 4 opens the
	 * large-picture viewer, and higher values do nothing.
	 */
	private int type=0;
	
	private ArrayList<ImageItem> data=null;
	protected Context mContext;
    private RadioGroup mIndicator;
    /**
     * Width in pixels of the viewpager_icon1 bitmap, used as the dot size.
     */
    private int size;

    private int item_height;
	private int width;
	
	public IntroductionAdapter(Context context,ArrayList<ImageItem> ImageUrls,View view,int type){
		this.mContext=context;
		this.data=ImageUrls;
		this.view=view;
		this.type=type;
		width = XtomWindowSize.getWidth(context);
		// Keeps a 640:306 ratio to the screen width: a screen 1080 pixels wide gives 1080*306/640
		// = 516 after integer division.
		item_height = width * 306 / 640;

		init();
	}
	
	/**
	 * Clears earlier dots first, so calling it again after the data changes rebuilds them instead
	 * of appending; with one page or none the group is hidden rather than holding a lone dot.
	 */
	public void init() {
		size = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.viewpager_icon1)).getBitmap().getWidth();
		mIndicator = (RadioGroup) view.findViewById(R.id.guide);
		mIndicator.removeAllViews();
		if (getCount() > 1) {
			mIndicator.setVisibility(View.VISIBLE);
			RadioButton rb = null;
			for (int i = 0; i < getCount(); i++) {
				rb = new RadioButton(mContext);

				rb.setButtonDrawable(R.drawable.viewpage_select);
				// Ids run from 0 to count-1, matching page positions; the dots are not clickable,
				// so only code can change the selection.
				rb.setId(i);
				rb.setClickable(false);
				// Every dot except the last is twice the icon width, which leaves a gap after it:
				// with 3 pages the widths are 2*size, 2*size and size.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						i == getCount()-1 ? size : 2 * size, size);
				rb.setLayoutParams(layoutParams);
				if(i==0){
					rb.setChecked(true);
				}
				mIndicator.addView(rb);

			}
		} else {
			mIndicator.setVisibility(View.INVISIBLE);
		}

	}

	// 数据变化时重建所有页
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public void notifyDataSetChanged() {
		int len = getCount();
		super.notifyDataSetChanged();
	}
    
	 @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {

	        container.removeView((View)object);
	    }

	    @SuppressLint("InflateParams") @Override
	    public Object instantiateItem(ViewGroup container, final int position) {
	    	View mView = null;

	            // A new page view is inflated for every position and nothing is reused, since
	            // destroyItem removes the view outright.
	            mView = LayoutInflater.from(mContext).inflate(R.layout.pager_item, null);

				ImageView imageView = (ImageView) mView.findViewById(R.id.banner);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				params.height = item_height;
				params.width = width;
				imageView.setLayoutParams(params);
				// A null big-image URL loads nothing and leaves the layout's own image; a
				// malformed URL shows banner1 instead.
				String path = data.get(position).getImgurlbig();
				if (path != null) {
					try {
						URL url = new URL(path);
						if (type != 0) {
							((DemoActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
						} else {
							((DemoFragmentActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView, url, mContext));
						}
					} catch (MalformedURLException e) {
						imageView.setImageResource(R.drawable.banner1);
					}
				}
				
				mView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The web page gets the tapped item's own url, while the large-picture
						// viewer gets the whole list plus the tapped position.
						if (type < 3) {
					        Intent it = new Intent(mContext, WebviewActivity.class);
					        it.putExtra("titleName", "广告");
					        it.putExtra("urlPath", data.get(position).getUrl());
					        mContext.startActivity(it);
						} else if (type == 3 || type == 4) {
							Intent it = new Intent (mContext, ShowLargePicActivity.class);
							it.putExtra("position", position);
							it.putExtra("images", data);
							it.putExtra("titleAndContentVisible", false);
							mContext.startActivity(it);
						}
					}
				});
	        // The page view is also returned as its key, which isViewFromObject compares by
	        // identity.
	        container.addView(mView, 0);
	       return mView;
	    }
	@Override
	public int getCount() {
		int length= data==null?0:data.size();
		// A null or empty list yields 0 pages, not one placeholder page.
		return length==0?0:data.size();
	}
    
	 @Override
	    public boolean isViewFromObject(View page, Object object) {
	        return page==object;
	    }
	     
	public ViewGroup getIndicator(){
       	return mIndicator;
       }
}
