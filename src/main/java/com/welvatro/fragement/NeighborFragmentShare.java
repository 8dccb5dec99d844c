/*
 * Displays a fragment with a list of shared blog posts. The list is bound in findView. The first
 * page of data is requested from setListener through the network worker. When a BLOG_LIST request
 * succeeds, the progress bar is hidden and the refresh layout is shown. Tapping any row opens the
 * ShareContent screen.
 */
package com.welvatro.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.ShareContent;
import com.welvatro.dingda.adapter.BlogAdapter;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import xtom.frame.view.XtomListView;

public class NeighborFragmentShare extends DemoFragment implements
		View.OnClickListener {
	private View pop;
	private TextView text1, text2, text3, text4, text5, text6; // 六个区域的文字
	private PopupWindow popwindow; // 弹出窗口
 
	private ProgressBar progressBar;
	private RefreshLoadmoreLayout layout;

	private XtomListView listview;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_neighbor_share_list);
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The cast assumes each task reaching this callback carries a DemoHttpInformation value.
		// The switch then picks handling by request type.
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		// Only BLOG_LIST has handling. Other request types reach default and change nothing.
		case BLOG_LIST:
			// these views are never bound in findView
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if (layout != null) {
				layout.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {

		listview=(XtomListView) findViewById(R.id.share_list);
		// The adapter is built with this fragment and the fixed value 5.
		listview.setAdapter(new BlogAdapter(this, 5));
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Every row opens the same screen with no extras, so the tapped position and id
				// are not passed on.
				Intent intent=new Intent(getActivity(), ShareContent.class);
				startActivity(intent);
				
			}
		});
	}


	@Override
	protected void setListener() {
		getData();
	}

	/**
	 * 获取数据
	 */
	protected void getData() {
		// The cast requires the hosting activity to be a DemoFragmentActivity. The current user
		// must be non-null, or the getToken call below throws.
		user = ((DemoFragmentActivity) getActivity())
				.getApplicationContext().getCurrentUser();
		// The token is sent together with three fixed string arguments.
		getNetWorker().blogList(user.getToken(), "1", "1", "0");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	
}
