/*
 * Shows one category of community news as a paged list with pull-to-refresh and load-more.
 * getExras reads the category number from the intent extra "id" (default 1) and the title from
 * "title". The category number is used by both the request and the adapter. currentPage drives the
 * flow: a refresh sets it to 0, and a load-more increments it before asking. The success and
 * failure callbacks test whether it is "0" to choose between replacing and appending results, or
 * between refreshFailed and loadmoreFailed. Results accumulate in infos, which the adapter
 * displays.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.NewsAdapter;
import com.welvatro.dingda.model.CommunityInfo;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Describe:邻里资讯的最新资讯
 * 
 * 
 */
public class NeighborNews1 extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title;
	private XtomListView list;
	private NewsAdapter adapter;
	/**
	 * Page index sent to the server; 0 means the first page, which every result or failure handler
	 * treats as a refresh.
	 */
	private Integer currentPage = 0;
	private int i = 1;// 一个标记位，根据其数值而决定该页面显示的内容
	/**
	 * Handed to the adapter as this same list object and only cleared and refilled in place, never
	 * replaced, so notifyDataSetChanged picks up each change.
	 */
	private ArrayList<CommunityInfo> infos = new ArrayList<CommunityInfo>();
	private User user;
	private XtomRefreshLoadmoreLayout layout;
	private ListView selectList;
	private String text_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_news);
		super.onCreate(savedInstanceState);
		// Without a logged-in user neither request is sent, so no list loads.
		user = getApplicationContext().getCurrentUser();
		if (user != null) {
			getNetWorker().noticeSaveoperate(user.getToken(), "0",
					i + "", "0", "2");
		}
		// The first load asks for page 0, so its result goes through the refresh branch.
		getlist(currentPage.toString(), i);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case COMMUNITY_INFO_LIST:
			HemaPageArrayResult<CommunityInfo> iResult = (HemaPageArrayResult<CommunityInfo>) baseResult;
			ArrayList<CommunityInfo> infos1 = iResult.getObjects();
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				infos.clear();
				infos.addAll(iResult.getObjects());
				// A full page means more may follow: with a page size of 20, 20 items keep
				// load-more on, while 15 turn it off.
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (infos1.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end of the list; load-more is switched off so no
				// further page is requested.
				if (infos1.size() > 0) {
					infos.addAll(iResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	/** A failed refresh or load-more ends; a failed load-more steps the page back, so the same page is asked again. */
	private void listFailed() {
		if ("0".equals(currentPage.toString())) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			currentPage--;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// A failed notice operation only shows the server message; the list state is untouched.
		case NOTICE_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case COMMUNITY_INFO_LIST:
			listFailed();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only the list request is handled here; a network failure of the notice request is
		// ignored.
		switch (information) {
		case COMMUNITY_INFO_LIST:
			listFailed();
			showTextDialog("获取失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		list = (XtomListView) findViewById(R.id.share_list);
		title = (TextView) findViewById(R.id.text_title);
		title.setText(text_title);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	}

	@Override
	protected void getExras() {
		i = getIntent().getIntExtra("id", 1);
		text_title = getIntent().getStringExtra("title");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getlist(currentPage.toString(), i);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before asking; listFailed steps it back if the request fails.
				currentPage++;
				getlist(currentPage.toString(), i);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests one page of category id for the current user; the answer arrives in
	 * callBackForServerSuccess or one of the failure callbacks.
	 */
	public void getlist(String currentpage, Integer id) {
		if (user != null) {
			getNetWorker().getnews(user.getToken(), id.toString(), currentpage);
		}
	}

	/**
	 * Builds the adapter on the first result and afterwards only notifies it, since it already
	 * holds infos.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new NewsAdapter(NeighborNews1.this, infos, i);
			adapter.setEmptyString("暂无资讯");
			list.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无资讯");
			adapter.notifyDataSetChanged();
		}
	}
}
