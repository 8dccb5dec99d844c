/*
 * Adapts a list of WuYeInfo records to rows showing a name, three fee strings, a total, a month
 * and a year. The month text is green when the record's status is "0" and black otherwise. getView
 * reuses rows through a tagged ViewHolder that findView fills once, and setData binds each record.
 * A null or empty list yields a single row, built by getEmptyView.
 */
package com.welvatro.dingda.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.WuYeInfo;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class WuYeAdapter extends HemaAdapter {

	private XtomListView listView;
	private View pop;
	private PopupWindow popwindow;
	private int count;

	private ArrayList<WuYeInfo> wuYeInfos;
	/**
	 * Public and overwritten on every bind, so it holds the most recently shown record, not a
	 * selected one.
	 */
	public WuYeInfo wuYeInfo;

	public WuYeAdapter(DemoActivity mContext,
					   ArrayList<WuYeInfo> wuYeInfos) {
		super(mContext);
		this.wuYeInfos = wuYeInfos;
	}

	public WuYeAdapter(DemoActivity mContext, int count) {
		super(mContext);
		this.count = count;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives one row, the empty view.
		int count = wuYeInfos == null ? 0 : wuYeInfos.size();
		return count == 0 ? 1 : wuYeInfos.size();
	}

	@Override
	public boolean isEmpty() {
		int count = wuYeInfos == null ? 0 : wuYeInfos.size();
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
			// This check comes before any list access, because the single empty row has no record
			// at position 0.
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_wuye_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		wuYeInfo = wuYeInfos.get(position);
		setData(position, holder, wuYeInfo);
		return convertView;
	}

	/**
	 * 向UI控件填充数据
	 * 
	 * @param position
	 * @param holder
	 * @param wuYeInfo
	 */
	private void setData(int position, ViewHolder holder, WuYeInfo wuYeInfo) {
		holder.name.setText(wuYeInfo.getName());
		holder.look_date.setText(wuYeInfo.getWuye_fee());
		holder.total_count.setText(wuYeInfo.getHygiene_fee());
		holder.price.setText(wuYeInfo.getLift_fee());
		holder.total_fee.setText(wuYeInfo.getTotal_fee());
		holder.month.setText(wuYeInfo.getMonth());
		// Appends the year character to the raw year string, so a year value Y is shown as Y年.
		holder.year.setText(wuYeInfo.getYear()+"年");
		// Both branches set the colors because recycled rows keep the color from their last
		// binding; without the else branch, a reused row could stay green.
		if(wuYeInfo.getStatus().equals("0")){
			holder.months.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.month.setTextColor(mContext.getResources().getColor(R.color.green));
		}else{
			holder.months.setTextColor(Color.BLACK);
			holder.month.setTextColor(Color.BLACK);
		}
			
	}

	private void findView(View v, ViewHolder holder) {
		holder.name = (TextView) v.findViewById(R.id.pay_name);
		holder.look_date = (TextView) v.findViewById(R.id.look_date);
		holder.total_count = (TextView) v.findViewById(R.id.total_count);
		holder.price = (TextView) v.findViewById(R.id.price);
		holder.total_fee = (TextView) v.findViewById(R.id.total_fee);
		holder.month = (TextView) v.findViewById(R.id.pay_month);
		// These are two different views: pay_month holds the month text and month is a separate
		// label, and setData recolors both.
		holder.months = (TextView) v.findViewById(R.id.month);
		holder.year = (TextView) v.findViewById(R.id.pay_year);
	}

	private static class ViewHolder {
		TextView name, look_date,total_count,price,month,total_fee,months,year;
	}

	/**
	 * Disables the first child of parent and grows it to 1.5x about its center over 500 ms, then
	 * refreshes the list; parent must have at least one child.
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

}
