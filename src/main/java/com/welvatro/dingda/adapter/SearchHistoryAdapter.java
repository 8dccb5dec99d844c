/*
 * Adapter for the search history in NeigborSearch: one row per keyword plus a final row that
 * clears the history. A tap on a keyword passes its text to select_search_str with false, a tap on
 * the last row calls Clear_HistoryList, and the tag under R.id.TAG tells the two apart.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.NeigborSearch;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

/**
 * 搜索历史：点击一条再次搜索，末行清除全部历史
 */
public class SearchHistoryAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<String> strs;

	public SearchHistoryAdapter(Context mContext, ArrayList<String> strs) {
		super(mContext);
		this.strs = strs;
	}

	@Override
	public int getCount() {
		// The clear row is only added when there is history: 3 keywords give 4 rows, and an empty
		// history gives 0 rows, so nothing is shown.
		return strs.isEmpty() ? 0 : strs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < strs.size() ? strs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.search_history_text);
		if (position < strs.size()) {
			text.setText(strs.get(position));
			text.setTag(R.id.TAG, strs.get(position));
		} else {
			text.setText("清除搜索历史");
			// A null tag marks the clear row; it must be reset here because a recycled view may
			// still carry a keyword.
			text.setTag(R.id.TAG, null);
		}
		text.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String str = (String) v.getTag(R.id.TAG);
		if (str != null)
			((NeigborSearch) mContext).select_search_str(str, false);
		else
			((NeigborSearch) mContext).Clear_HistoryList();
	}
}
