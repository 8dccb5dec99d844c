/*
 * Base list adapter that can show a placeholder row. getEmptyView builds a centred TextView from
 * emptyString, a separate view type keeps that view apart from data rows, and isEnabled disables
 * rows while the adapter is empty.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表适配器基类，提供列表为空时显示的视图
 */
public abstract class HemaAdapter extends BaseAdapter {
	protected Context mContext;
	private String emptyString = "暂无数据";

	public HemaAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public HemaAdapter(HemaFragment fragment) {
		this(fragment.getActivity());
	}

	public View getEmptyView(ViewGroup parent) {
		// Builds a new view on each call, with the 60 of padding in pixels. Text set by
		// setEmptyString appears only in views built after that call.
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 60, 0, 60);
		return view;
	}

	/** 空视图单独为一种行类型，列表不会把它当作普通行复用 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? 1 : 0;
	}

	/** 空视图不是一行数据，点击无效 */
	@Override
	public boolean isEnabled(int position) {
		return !isEmpty();
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}
}
