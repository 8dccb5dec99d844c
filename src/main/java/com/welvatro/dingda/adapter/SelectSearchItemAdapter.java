/*
 * Adapts a list of Community records to list rows that show a name, an address, an authorization
 * label and a remote image. getView inflates a row once, caches its child views in a ViewHolder
 * stored under a view tag, and reuses that holder for recycled rows; setData then binds the
 * community at that position. updateListView swaps in a new list and triggers a redraw. The
 * count-only constructor leaves the list null, so the adapter reports zero rows until a list is
 * set.
 */
package com.welvatro.dingda.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.Community;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class SelectSearchItemAdapter extends HemaAdapter {

	/**
	 * Indexed by the parsed isAuth value, so the valid values are 0 through 3; setData falls back
	 * to the first label for anything else.
	 */
	private  String[] status = new String[]{"去认证","认证进行中","已认证","子账号授权 "};
	private int count;

	/**
	 * Held by reference, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Community> Communities;
	private Community community;

	public SelectSearchItemAdapter(DemoActivity mContext, int count) {
		super(mContext);
		this.count = count;
	}

	public SelectSearchItemAdapter(DemoActivity mContext,
                                   ArrayList<Community> Communities) {
		super(mContext);
		this.Communities = Communities;
	}

	@Override
	public int getCount() {
		int count = Communities == null ? 0 : Communities.size();
		// A null list and an empty list both give zero rows; otherwise there is one row per
		// community.
		return count == 0 ? 0 : Communities.size();
	}

	@Override
	public boolean isEmpty() {
		int count = Communities == null ? 0 : Communities.size();
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Community; a caller that needs the record must
		// index the list.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_select_home_search_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The keyed tag lets a recycled convertView return the same holder without repeating
			// the findViewById lookups.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// Overwritten on every bind, so this field holds only the most recently shown row.
		community = Communities.get(position);
		setData(position, holder, community);
		return convertView;
	}

	/**
	 * 向UI控件填充数据
	 * 
	 * @param position
	 * @param holder
	 * @param community
	 */
	private void setData(int position, ViewHolder holder, Community community) {
		holder.name.setText(community.getName());
		holder.content.setText(community.getAddress());
		{
			if(community.getIsAuth()!=null){
				// Example: isAuth "2" parses to 2 and shows status[2]; "4" and "-1" fail the range
				// test and show the first label.
				if(Integer.parseInt(community.getIsAuth())<4&&Integer.parseInt(community.getIsAuth())>-1){
					holder.status.setText(status[Integer.parseInt(community.getIsAuth())]);
				}else{
					holder.status.setText("去认证");
				}
			}else{
				holder.status.setText("去认证");
			}
		}
		// A missing or malformed URL clears the image view.
		try {
			if (community.getImgurl() != null) {
				String path = community.getImgurl();
				// The cast below relies on mContext being a DemoActivity, the type that both
				// constructors take.
				URL url = new URL(path);
				((DemoActivity) mContext).imageWorker
						.loadImage(new XtomImageTask(holder.img, url,
								mContext));
			} else {
				holder.img.setImageDrawable(null);
			}
		} catch (MalformedURLException e) {
			holder.img.setImageDrawable(null);
			e.printStackTrace();
		}
	}

	private void findView(View v, ViewHolder holder) {
		holder.name = (TextView) v.findViewById(R.id.houses_sale_goods_infor);
		holder.content = (TextView) v.findViewById(R.id.houses_sale_goods_infor1);
		holder.img = (ImageView) v.findViewById(R.id.houses_sale_img);
		holder.status = (TextView) v.findViewById(R.id.renzheng_status);
	}

	private static class ViewHolder {
		TextView name, content,status;
		ImageView img;
	}

	/**
	 * Disables the first child of parent and scales it from 1x to 1.5x about its center over 500
	 * ms, then refreshes the list; parent must have at least one child.
	 */
	private void startAnimation(ViewGroup parent) {
		View view = parent.getChildAt(0);
		view.setEnabled(false);

		ScaleAnimation animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		view.startAnimation(animation);
		notifyDataSetChanged();
	}

	/**
	 * An image task that gives the bitmap rounded corners with radius 15 before the base class
	 * receives it.
	 */
	private class AvatarImageTask extends XtomImageTask {
		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	/**
	 * 更新列表
	 */
	public void updateListView(ArrayList<Community> cs) {
		// Null is accepted here; getCount then reports zero rows.
		Communities = cs;
		notifyDataSetChanged();
	}
}
