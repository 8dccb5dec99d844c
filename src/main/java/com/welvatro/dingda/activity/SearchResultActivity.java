/*
 * Lists rental houses matching a keyword passed in the intent, one page at a time. getList sends
 * the keyword and the page number with the user's token; pull-to-refresh resets currentPage to 0,
 * and load-more increments it before asking. The success callback replaces the list for page 0 or
 * appends to it otherwise, decides whether more pages may load, then freshData updates the
 * adapter. Failed requests end the layout's refresh or load-more state and roll the page number
 * back.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.HouseSaleAdapter;
import com.welvatro.dingda.adapter.SearchHistoryAdapter;
import com.welvatro.dingda.db.SearchDBClient;
import com.welvatro.dingda.model.House;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 闲置租赁搜索结果
 */
public class SearchResultActivity extends DemoActivity implements View.OnClickListener{
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ListView selectList;
	private XtomListView share_list;
	/**
	 * Backing list shared with the adapter: it is cleared and refilled on page 0 and appended to
	 * on later pages, and the view updates only through freshData.
	 */
	private ArrayList<House>RentHouses=new ArrayList<House>();
	/**
	 * Page number of the request in flight; 0 marks a refresh. The callbacks test it by comparing
	 * its text with "0".
	 */
	private Integer currentPage=0;
	private HouseSaleAdapter houseSaleAdapter;
	private TextView cancel;
	private User user;
	private String keyword;
	private TextView noresult,search;
	private EditText searchEdit;
	private TextView add;
	private SearchDBClient mClient;

	private SearchHistoryAdapter search_adapter;
	private ArrayList<String> search_strs;//历史搜索列表
    private ImageButton left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_search1);
		super.onCreate(savedInstanceState);
		user=getApplicationContext().getCurrentUser();
		// The first request uses page 0, so its response goes through the refresh branch and
		// creates the adapter.
		getList(currentPage.toString());
		

	}

	private void getList(String page) {
		getNetWorker().showHouseRentList(user.getToken(),"1","0", "0",keyword ,page);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		HemaPageArrayResult<House> ResultHouseRent=(HemaPageArrayResult<House>) baseResult;
		ArrayList<House>RentHouse1=ResultHouseRent.getObjects();
		// A page-0 response replaces everything loaded so far.
		if("0".equals(currentPage.toString())){// 刷新完成
			layout.refreshSuccess();
			RentHouses.clear();
			RentHouses.addAll(RentHouse1);

			int sysPagesize = getApplicationContext().getSysInitInfo()
					.getSys_pagesize();

			// Load-more stays on only when the page came back full. Example: with a system page
			// size of 10, 10 rows enable it and 7 rows disable it; 0 rows also show the no-result
			// text.
			if (RentHouse1.size() == 0) {
				noresult.setVisibility(View.VISIBLE);
				layout.setLoadmoreable(false);
			} else if (RentHouse1.size() < sysPagesize) {
				layout.setLoadmoreable(false);
			} else {
				layout.setLoadmoreable(true);
			}

		}else {// 加载完成
			layout.loadmoreSuccess();
			// A later page with no rows ends paging and tells the user the end is reached;
			// currentPage keeps that empty page's number.
			if(RentHouse1.size()>0){
				RentHouses.addAll(RentHouse1);
			}else {
				layout.setLoadmoreable(false);
				XtomToastUtil.showShortToast(SearchResultActivity.this, "已经到最后啦");
			}
		}	
		freshData();
	}

	/** A failed request ends the refresh or load-more; a failed later page is asked again next time. */
	private void listFailed() {
		if ("0".equals(currentPage.toString())) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// Example: if loading page 3 fails, currentPage drops back to 2, so the next load-more
			// increments it to 3 again.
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
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		showTextDialog("出错");
		listFailed();
	}

	@Override
	protected void findView() {
		cancel=(TextView) findViewById(R.id.text_title);
		search=(TextView) findViewById(R.id.search_edit);
		// keyword is read in getExras, so it must already be set when the views are found; tapping
		// this box closes the screen (see onClick).
		search.setText(keyword);

		selectList = (ListView) findViewById(R.id.content_frame1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		noresult=(TextView) findViewById(R.id.neighbor_nosearch);

	}

	@Override
	protected void getExras() {
		//获取关键字
		Intent intent=getIntent();
		keyword=intent.getStringExtra("keyword");
	}

	@Override
	protected void setListener() {
		search.setOnClickListener(this);
		cancel.setOnClickListener(this);

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage =0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both the title text and the search box simply finish this screen.
		switch (v.getId()) {
		case R.id.select_home_add:
			Intent intent=new Intent(this, AddHouse.class);
			startActivity(intent);
			break;
		case R.id.text_title:

			finish();
			break;
		case R.id.nobtn_title_left:
			
			finish();
			break;
		case R.id.search_edit:

			 finish();

			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once, on the first response, around RentHouses itself, so later
		// responses only need notifyDataSetChanged; the empty-list text changes after that first
		// time.
		if (houseSaleAdapter == null) {
			houseSaleAdapter = new HouseSaleAdapter(this, RentHouses,0,1);
			houseSaleAdapter.setEmptyString("暂无出租信息");
			selectList.setAdapter(houseSaleAdapter);
		} else {
			houseSaleAdapter.setEmptyString("暂无出租记录");
			houseSaleAdapter.notifyDataSetChanged();
		}
	}
}
