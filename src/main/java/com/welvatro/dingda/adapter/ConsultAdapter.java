/*
 * Binds a list of Question objects to list rows, each showing the question after 问: and the answer
 * after 答:. getCount reports one row when the list is null or empty, and getView fills that row
 * with the base class's empty view. Otherwise getView inflates a row, or reuses one, keeps its two
 * text views in a holder under the TAG_VIEWHOLDER tag, and fills them from the question at that
 * position. The count-only constructor leaves the list null, so an adapter built with it shows
 * only the empty row.
 */
package com.welvatro.dingda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.Question;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class ConsultAdapter extends HemaAdapter implements View.OnClickListener {
	private int count;
	private PopupWindow popwindow;
	private View pop;
	private XtomListView listView;
	private Question question;
	private ArrayList<Question> questions;

	public ConsultAdapter(DemoActivity mContext,
			ArrayList<Question> questions) {
		super(mContext);
		this.questions = questions;
	}

	public ConsultAdapter(DemoActivity mContext, int count) {
		super(mContext);
		this.count = count;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list gives one row, the empty view.
		count = questions == null ? 0 : questions.size();

		return count != 0 ? questions.size() : 1;
	}

	/**
	 * isEmpty is true for a null list as well as a zero-size one; getView checks it first, so
	 * questions.get is reached only when there is data.
	 */
	public boolean isEmpty() {
		int count = 0;
		count = questions == null ? 0 : questions.size();
		return count == 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Question, so a caller that needs the data
		// must index the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			// 显示正在加载的界面或数据为空的界面的时候
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_neighbor_consult_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// A reused row carries the holder it was given when it was first inflated, so the
			// findViewById lookups run once per row view.
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Question question = questions.get(position);
		setData(position, holder, question);
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	private void setData(int position, ViewHolder holder, final Question question) {
		//更新数据
		holder.name.setText("问:"+question.getQuestion());
		holder.content.setText("答:"+question.getAnswer());
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.name = (TextView) convertView.findViewById(R.id.question_name);
		holder.content = (TextView) convertView.findViewById(R.id.question_content);

	}

	private static class ViewHolder {
		TextView name;
		TextView content;

	}

	/**
	 * 点击控件的界面放大
	 */
	private void startAnimation(final ViewGroup layout) {
		// Scales the layout's first child from 1x to 1.5x over 500 ms after disabling it, then
		// asks the list to rebind its rows.
		final View child = layout.getChildAt(0);
		child.setEnabled(false);
		// The child scales from 1x to 1.5x around its own centre (0.5, 0.5).
		Animation mAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(500);
		child.startAnimation(mAnimation);
		notifyDataSetChanged();
	}

}
