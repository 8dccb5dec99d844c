/*
 * Lists the communities the current user has been certified for, one page at a time. currentPage
 * drives the flow: page 0 is a refresh that replaces the list, and a higher page is a load-more
 * that appends to it. The success and failure callbacks read currentPage to decide which layout
 * state to end. All pages go into one Authenticates list, which freshData binds to a single
 * adapter.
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
import com.welvatro.dingda.adapter.RenzhengMangerAdapter;
import com.welvatro.dingda.model.Authenticate;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我已认证的小区
 */
public class RenzhengManager extends DemoActivity implements View.OnClickListener {
	/**
	 * Handed to the adapter by reference, so it is cleared and filled in place, never replaced.
	 */
	private ArrayList<Authenticate> Authenticates = new ArrayList<Authenticate>();
	private TextView title;
	private RenzhengMangerAdapter adapter;
	private ImageButton left;
	private ListView selectList;
	/**
	 * Holds the last page requested; the callbacks compare it with 0 to tell a refresh from a
	 * load-more.
	 */
	private Integer currentPage = 0;
	private XtomRefreshLoadmoreLayout layout;
	/**
	 * Taken from the "id" extra. RenZheng opens this screen without that extra, so in that case
	 * this is null.
	 */
	private String community_id;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_renzhengmanager);
		super.onCreate(savedInstanceState);
		user=getApplicationContext().getCurrentUser();
		// With no current user no first request is made, because getList reads the user's token.
		if (user != null) {
			getList(currentPage.toString());
		}
	}

	private void getList(String page) {
		getNetWorker().getAuthenticateList(user.getToken(),community_id, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case AUTHENTICATE_LIST:
			HemaPageArrayResult<Authenticate> iResult = (HemaPageArrayResult) baseResult;
			// Example: with a system page size of 10, a first page of 7 items turns load-more off,
			// while 10 items keeps it on because another page may follow.
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				Authenticates.clear();
				Authenticates.addAll(iResult.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (Authenticates.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				// A missing or empty later page marks the end, so load-more is turned off.
				// currentPage keeps the number of that empty page until the next refresh resets
				// it.
				layout.loadmoreSuccess();
				if (iResult.getObjects() != null && iResult.getObjects().size() > 0) {
					Authenticates.addAll(iResult.getObjects());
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
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		listFailed();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取失败");
		listFailed();
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("认证管理");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		selectList = (ListView) findViewById(R.id.manager_list);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	}

	@Override
	protected void getExras() {
		community_id=getIntent().getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Reset before the request so the success callback treats the reply as a refresh.
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request; listFailed steps it back if the request fails.
				currentPage++;
				getList(currentPage.toString());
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

	private void freshData() {
		// The adapter is created on the first success only. Later replies just notify it, since it
		// already holds the same list.
		if (adapter == null) {
			adapter = new RenzhengMangerAdapter(this, Authenticates);
			adapter.setEmptyString("您还没有认证的小区");
			selectList.setAdapter(adapter);
		} else {
			adapter.setEmptyString("您还没有认证的小区");
			adapter.notifyDataSetChanged();
		}
	}
}
