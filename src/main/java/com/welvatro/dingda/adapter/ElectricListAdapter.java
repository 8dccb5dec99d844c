/*
 * Binds a list of PayOther billing records to list rows, each showing name, reading date, usage
 * count, unit price, total fee, month and year. A null or empty list gives a single row, which
 * getView fills with the base class's empty view. Otherwise each row is inflated once, its eight
 * text views are cached in a holder under TAG_VIEWHOLDER, and the row is refilled from the record
 * at its position. A status of "0" colours the month text green, and any other status sets it to
 * black.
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
import com.welvatro.dingda.model.PayOther;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * 缴电费
 */
public class ElectricListAdapter extends HemaAdapter  {
	private int count;
	private PopupWindow popwindow;
	public PayOther paOther;
	private View pop;
	private XtomListView listView;
	private ArrayList<PayOther> payothers;

	public ElectricListAdapter(DemoActivity mContext,
			ArrayList<PayOther> payothers) {
		super(mContext);
		this.payothers = payothers;
	}

	/**
	 * This constructor leaves payothers null, so the adapter shows only the empty row.
	 */
	public ElectricListAdapter(DemoActivity mContext, int count) {
		super(mContext);
		this.count = count;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list gives one row, the empty view.
		count = payothers == null ? 0 : payothers.size();

		return count != 0 ? payothers.size() : 1;
	}

	public boolean isEmpty() {
		int count = 0;
		count = payothers == null ? 0 : payothers.size();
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
					R.layout.activity_electric_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		 // Because isEmpty returned false, payothers is non-null here, and position is below its
		 // size because getCount returned payothers.size().
		 PayOther payother = payothers.get(position);
		 setData(position, holder, payother);
		return convertView;
	}

	

	private void setData(int position, ViewHolder holder,
			PayOther payother) {
		// 更新数据
		holder.name.setText(payother.getName());
		holder.look_date.setText(payother.getLook_date());
		holder.total_count.setText(payother.getTotal_count());
		holder.price.setText(payother.getPrice());
		holder.total_fee.setText(payother.getTotal_fee());
		log_i(payother.getStatus()+"++++++++++++++++++++++++++++++");
		// Both colour branches are needed because rows are reused: without the black branch, a
		// reused row would keep the green of an earlier status-0 record.
		if(payother.getStatus().equals("0")){
			holder.pay_month.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.month.setTextColor(mContext.getResources().getColor(R.color.green));
		}else{
			holder.pay_month.setTextColor(Color.BLACK);
			holder.month.setTextColor(Color.BLACK);
		}
		holder.pay_month.setText(payother.getMonth());
		// The getYear value is shown followed by the 年 suffix.
		holder.year.setText(payother.getYear()+"年");
		
		
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.name = (TextView) convertView.findViewById(R.id.pay_name);
		holder.look_date = (TextView) convertView.findViewById(R.id.look_date);
		holder.total_count = (TextView) convertView.findViewById(R.id.total_count);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		holder.total_fee = (TextView) convertView.findViewById(R.id.total_fee);
		holder.pay_month = (TextView) convertView.findViewById(R.id.pay_month);
		holder.month = (TextView) convertView.findViewById(R.id.month);
		// The year goes into the pay_year view; month and pay_month are two separate views, and
		// both take the status colour.
		holder.year = (TextView) convertView.findViewById(R.id.pay_year);
	}


	private static class ViewHolder {
		TextView name;
		TextView look_date;
		TextView month;
		TextView total_count;
		TextView price;
		TextView total_fee;
		TextView pay_month;
		TextView year;
	}

	/**
	 * 点击控件的界面放大
	 */
	private void startAnimation(final ViewGroup layout) {
		// Scales the layout's first child from 1x to 1.5x about its centre over 500 ms, after
		// disabling it, then asks the list to rebind.
		final View child = layout.getChildAt(0);
		child.setEnabled(false);
		Animation mAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(500);
		child.startAnimation(mAnimation);
		notifyDataSetChanged();
	}

}
