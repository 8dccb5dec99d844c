/*
 * Search screen that keeps a history of keywords. On each resume, the history is read from
 * SearchDBClient on a background thread, bound to share_list, and the edit box is cleared.
 * Submitting the keyboard with a keyword that isNull accepts stores it once, newest first, in
 * memory and in the database. It then opens SearchResultActivity with that keyword. Calling
 * select_search_str with isAdd false fills the box and searches without storing. The title text
 * acts as cancel: it hides the keyboard and closes the screen.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.CustomView.ClearEditText;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SearchHistoryAdapter;
import com.welvatro.dingda.db.SearchDBClient;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.Iterator;

import xtom.frame.view.XtomListView;

/**
 * 搜索Activity
 */
public class NeigborSearch extends DemoActivity implements View.OnClickListener {
	
	/**
	 * Obtained in onCreate and used for select, insert and clear of the stored history.
	 */
	private SearchDBClient mClient;

	private ClearEditText searchEdit;
	private ImageButton left;
	private TextView title;
	private TextView add;
	private ListView selectList;
	private XtomListView share_list;
	private SearchHistoryAdapter search_adapter;
	/**
	 * Replaced wholesale by each load result, and null until the first load finishes.
	 */
	private ArrayList<String> search_strs;
	private TextView cancel;

	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_search);
		super.onCreate(savedInstanceState);
		mClient = SearchDBClient.get(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistoryList();
		searchEdit.setText("");
	}

	private void getHistoryList_done() {
		// With no history no adapter is set, so the list keeps whatever it showed before.
		if (search_strs == null || search_strs.size() == 0) {
		} else {
			search_adapter = new SearchHistoryAdapter(this, search_strs);
			share_list.setAdapter(search_adapter);
		}

	}

	/**
	 * Clears the database first, then the memory list, then refreshes the view. It relies on
	 * search_strs and search_adapter already set by an earlier non-empty load.
	 */
	public void Clear_HistoryList() {
		mClient.clear();
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	
	}

	@Override
	protected void findView() {
		searchEdit = (ClearEditText) findViewById(R.id.search_edit);

		share_list = (XtomListView) findViewById(R.id.share_list);

		// The title text view serves as the cancel control.
		cancel = (TextView) findViewById(R.id.text_title);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				finish();
			}
		});
		// 设置软键盘中的【搜索】按钮被点击后，触发的事件
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Search, go, done and next all count as submitting, so any of these keyboard keys
				// starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT) {
					keyword = v.getText().toString();
					if (isNull(keyword)) {
						// Returning false leaves the key to the default handling, and no search
						// starts.
						return false;
					}
					mInputMethodManager.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
					select_search_str(keyword, true);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_home_add:
			Intent intent = new Intent(this, AddHouse.class);
			startActivity(intent);
			break;
		case R.id.nobtn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	public void select_search_str(String str, boolean isAdd) {
		if (isAdd) {
			boolean isFind = false;
			// The match is exact and case-sensitive. A keyword already present is not moved to the
			// front.
			if (search_strs != null && search_strs.size() > 0) {
				for (String item : search_strs) {
					if (item.equals(str)) {
						isFind = true;
						break;
					}
				}
			}
			if (!isFind) {

				if (search_strs == null)
					search_strs = new ArrayList<String>();
				// Index 0 keeps the newest keyword first. The same keyword is also written to the
				// database.
				search_strs.add(0, str);
				mClient.insert(str);
			}
		} else {
			// This path is for a keyword picked from the history: it fills the box and hides the
			// keyboard without storing anything.
			searchEdit.setText(str);
			mInputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
		}
		// Both paths end by opening the results with this keyword.
		keyword = str;
		goSearch();
	}

	private void goSearch() {
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
	/******************************************* 加载数据 *******************************************/
	/**
	 * 加载搜索历史数据
	 */
	private void getHistoryList() {
		new LoadDBTask().execute();
	}

	/**
	 * Runs once per resume, so returning from the results screen reloads history that includes any
	 * keyword just added.
	 */
	private class LoadDBTask extends AsyncTask<Void, Void, ArrayList<String>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {

			// Reads the history on a background thread; onPostExecute then sets search_strs and
			// binds it on the UI thread.
			return mClient.select();
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {

			search_strs = result;
			getHistoryList_done();

		}
	}

}
