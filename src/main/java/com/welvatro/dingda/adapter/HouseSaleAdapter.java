/*
 * Binds a list of House records to rental or sale listing rows for a ListView, through the
 * HemaAdapter base. getView reuses each row's ViewHolder from the view tag, and setData fills in
 * the name, room-layout label, area, price and image, then sets a click that opens a detail screen
 * with the house id. The type flag given at construction decides both the price unit and which
 * detail screen opens. The isDemoactivity flag decides which host class supplies the image loader.
 */
package com.welvatro.dingda.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.HouseChuZuContent;
import com.welvatro.dingda.activity.HouseSaleContent;
import com.welvatro.dingda.model.House;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class HouseSaleAdapter extends HemaAdapter{

	/**
	 * Held by reference to the caller's list, so changes the caller makes show here after
	 * notifyDataSetChanged.
	 */
	ArrayList<House> houses;
	public House house;
	private int type=0;
	/**
	 * Labels for room-layout codes 1 to 5, indexed by code minus one: code "3" reads index 2,
	 * "三室一厅".
	 */
	String[] housetype={"一室一厅","两室一厅","三室一厅","三室两厅","四室两厅"};
	/**
	 * 0 means mContext is a DemoFragmentActivity, and any other value means a DemoActivity;
	 * setData casts on this, so a flag that does not match the host fails with ClassCastException
	 * when an image loads.
	 */
	private int isDemoactivity=0;
	
	/**
	 * type 0 marks rentals, shown with a monthly price and opening HouseChuZuContent; any other
	 * value marks sales, shown with a price per square metre and opening HouseSaleContent.
	 */
	public HouseSaleAdapter(DemoActivity mContext, ArrayList<House> RentHouses,
			int i,int isDemoactivity) {
		super(mContext);
		this.houses = RentHouses;
		type=i;
		this.isDemoactivity=isDemoactivity;
	}

	public HouseSaleAdapter(DemoFragment mContext, ArrayList<House> RentHouses,
			int i,int isDemoactivity) {
		super(mContext);
		this.houses = RentHouses;
		type=i;
		this.isDemoactivity=isDemoactivity;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives one row, the empty view.
		int length = houses == null ? 0 : houses.size();
		return length == 0 ? 1 : houses.size();
	}

	@Override
	public boolean isEmpty() {
		int length = houses == null ? 0 : houses.size();
		return length == 0;
	}

	/**
	 * Returns the position itself, not the House; a caller that needs the record must index
	 * houses.
	 */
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
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			// A row is inflated only when no recycled view is offered; its holder is stored under
			// TAG_VIEWHOLDER so later reuse skips the findViewById lookups.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_neighbor_houses_sale_item, null);
				vh = new ViewHolder();
				findView(view, vh);
				view.setTag(R.id.TAG_VIEWHOLDER, vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			final House house = houses.get(position);
			setData(position,vh, house);
		}
		return view;
	}
	private void setData(int position,ViewHolder vh,final House house){
		vh.name.setText(house.getName());
		// Only codes 1 to 5 are shown; any other code, numeric or not, clears the text.
		if(house.getType()!=null&&house.getType().matches("[1-5]")){
			vh.kind.setText(housetype[Integer.parseInt(house.getType())-1]);			
		}else{
			vh.kind.setText("");
		}

		vh.area.setText(house.getArea()+"㎡");
		// Example: a price of 2000 shows "2000元/月" when type is 0 and "2000元/㎡" otherwise.
		if(type==0){
			vh.price.setText(house.getPrice()+"元/月");
		}else{
			vh.price.setText(house.getPrice()+"元/㎡");
		}
		try {
			if (house.getImgurl() != null) {
				String path =house.getImgurl();
				log_i(path+"+++++++++");
				// A malformed URL skips image loading and clears the row's image.
				URL url = new URL(path);
				// Both branches hand the same task to the host's imageWorker, which loads the URL
				// into this row's ImageView.
				if(isDemoactivity==0)
					((DemoFragmentActivity) mContext).imageWorker.loadImage(new XtomImageTask(vh.img, url, mContext));
				else 
					((DemoActivity) mContext).imageWorker.loadImage(new XtomImageTask(vh.img, url, mContext));
			}else{
				// With no image URL the row shows the bundled default drawable, rounded at radius
				// 1000; it is set on every bind so a recycled row drops the previous house's
				// image.
				Bitmap b=XtomImageUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_bg2),  1000.0F);
				vh.img.setImageBitmap(b);
			}
		} catch (MalformedURLException e1) {
			vh.img.setImageDrawable(null);
			e1.printStackTrace();
		}
		

			// The listener is replaced on every bind and captures this call's house, so a recycled
			// row opens the house it now shows.
			vh.parent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(type==0){
						Intent it1 = new Intent(mContext, HouseChuZuContent.class);
						it1.putExtra("id", house.getId());
						mContext.startActivity(it1);
					}else{
						Intent it1 = new Intent(mContext, HouseSaleContent.class);
						it1.putExtra("id", house.getId());
						mContext.startActivity(it1);
					}
				}
			});
	}
	/**
	 * Must run once per inflated row, because setData uses every holder field.
	 */
	private void findView(View view , ViewHolder vh){
		vh.name = (TextView) view.findViewById(R.id.houses_sale_goods_infor);
		vh.kind = (TextView) view.findViewById(R.id.houses_sale_goods_infor1);
		vh.area = (TextView) view.findViewById(R.id.houses_sale_goods_infor2);
		vh.price = (TextView) view.findViewById(R.id.houses_sale_goods_price);
		vh.img = (ImageView) view.findViewById(R.id.houses_sale_img);
         vh.parent=view.findViewById(R.id.parent);
	}
	/**
	 * Disables the group's first child, scales it to 1.5 times about its centre over 500 ms, then
	 * asks the list to rebind.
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
	 * Loader task that rounds each loaded bitmap's corners with radius 15 before the base task
	 * displays it.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context, XtomImageTask.Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15);
			super.setBitmap(bitmap);
		}

	}
	/**
	 * Caches a row's child views so rebinding a recycled row needs no lookups; parent is the view
	 * that takes the row click.
	 */
	private static class ViewHolder{
		TextView name;
		TextView kind;
		TextView area;
		TextView price;
		ImageView img;	
         View parent;
	}
}
