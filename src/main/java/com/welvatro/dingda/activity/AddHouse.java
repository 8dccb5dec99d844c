/*
 * Lists the communities of the saved city page by page, lets the user narrow them by typed text,
 * and sends a tapped community either to a management screen or to being added as the user's own.
 * Requests start from onCreate, onResume, pull-to-refresh and load-more through getList. Results
 * return to callBackForServerSuccess, which replaces Communities for page 0 or appends to it for
 * later pages, then rebinds the adapter and applies the search again. currentPage is shared by the
 * request, success and failure handlers, so each response is read against the page last asked for.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.CustomView.ClearEditText;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SelectSearchItemAdapter;
import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.utils.CharacterParser;
import com.welvatro.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Locale;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AddHouse extends DemoActivity implements View.OnClickListener {
	private User user;
	private String id,city;
	private ImageButton left;
	private ClearEditText etSearch;
	private SelectSearchItemAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private XtomListView selectList;
	private XtomRefreshLoadmoreLayout layout;
	/**
	 * Page number sent as text. 0 means a refresh that replaces the list; higher values append to
	 * it. A failed load-more steps it back by one.
	 */
	private Integer currentPage = 0;
	private ArrayList<Community> Communities = new ArrayList<Community>();// 查询网络的集合数据
	/**
	 * Starts as the same object as Communities, so before any search the shown list and the loaded
	 * list are one. Item taps index this list.
	 */
	private ArrayList<Community> filterDateList = Communities;// 搜索
	private TextView title,neighbor_nosearch,district;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addhouse);
		super.onCreate(savedInstanceState);
		// User and city come from the application context. With no user, no request is sent here
		// or in onResume.
		user=getApplicationContext().getCurrentUser();
		city=getApplicationContext().getCityName();
		if (user!=null) {
			getList(currentPage.toString());
		}
		initViews();
	}

	/**
	 * With no saved city, the fallback city is saved first, so later reads of getCityName in
	 * onResume find it. The third argument is always sent empty.
	 */
	private void getList(String page){
		if (city!=null) {
			getNetWorker().getCommunitylist(user.getToken(), city, "", page);
		}else{
			getApplicationContext().saveCityName("济南市");
			getNetWorker().getCommunitylist(user.getToken(), "济南市", "", page);
		}

	}

	/**
	 * characterParser is read by filterData for every non-empty search, so it must be set before
	 * search text can arrive.
	 */
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		etSearch.addTextChangedListener(new TextChageListener());

	}

	@Override
	protected void onResume() {
		// Shows the saved district name, or the default city's name when none is saved.
		if (getDistrictName()!=null){
			district.setText(getDistrictName());
		}else{
			district.setText("济南市");
		}
		// Reloads page 0 of the saved city on every resume so a district picked in CityActivity is
		// reflected; as in onCreate, nothing is requested without a user.
		city=getApplicationContext().getCityName();
		currentPage = 0;
		if (user!=null) {
			getList(currentPage.toString());
		}
		super.onResume();
	}
	
	
	
	
	private class TextChageListener implements TextWatcher {

		/**
		 * 当搜索内容改变时触发该方法
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shown before every request and cancelled in callAfterDataBack, whichever way the request
		// ends.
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
		case COMMUNITY_LIST: {
			HemaPageArrayResult<Community> iResult = (HemaPageArrayResult<Community>) baseResult;
			ArrayList<Community> Communities1 = iResult.getObjects();
			// On a refresh the list is replaced and load-more is set from the page size. With a
			// size of 10, 10 rows turn load-more on and 7 rows turn it off. 0 rows show the empty
			// notice and leave load-more as it was.
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				Communities.clear();
				Communities.addAll(Communities1);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (Communities1.size() == 0) {
					neighbor_nosearch.setVisibility(View.VISIBLE);
				} else if (Communities1.size() < sysPagesize) {
					layout.setLoadmoreable(false);
					neighbor_nosearch.setVisibility(View.INVISIBLE);
				} else {
					layout.setLoadmoreable(true);
					neighbor_nosearch.setVisibility(View.INVISIBLE);
				}
			} else {
				layout.loadmoreSuccess();
				// An append happens only when the new page has rows; an empty page switches
				// load-more off and shows the end-of-list toast.
				if (Communities1.size() > 0) {
					Communities.addAll(iResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			// The adapter may hold an earlier search's rows: the search text is applied again.
			filterData(etSearch.getText().toString());
		}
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
			// For example, a load-more that moved from page 1 to 2 and failed goes back to 1, so
			// the next load-more asks for page 2 again.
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
		title.setText("添加小区");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		district = (TextView) findViewById(R.id.addhouse_district);
		selectList = (XtomListView) findViewById(R.id.content_frame1);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		etSearch = (ClearEditText) findViewById(R.id.etsearch);
		neighbor_nosearch = (TextView) findViewById(R.id.neighbor_nosearch);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		district.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh resets to page 0 before the request, so the response is treated as a
				// replacement.
				currentPage = 0;
				getList(currentPage.toString());

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request, so the success handler sees the non-zero
				// page and appends.
				currentPage = currentPage + 1;
				getList(currentPage.toString());
			}
		});
		etSearch.addTextChangedListener(new TextChageListener());
		selectList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {
						// A non-null isAuth other than "0" opens the management screen for that
						// community; null or "0" asks to add it as the user's own. The position
						// indexes the list shown, which is the filtered one after a search.
						if(filterDateList.get(position).getIsAuth()!=null&&!filterDateList.get(position).getIsAuth().equals("0")){
							Intent intent=new Intent(AddHouse.this, RenzhengManager.class);
							intent.putExtra("id", filterDateList.get(position).getId());
							startActivity(intent);
						}else{
							// Confirming saves the community's name and id, opens the verification
							// screen and closes this one; cancelling only closes the dialog.
							final HemaButtonDialog btndialog=new HemaButtonDialog(mContext);
							btndialog.setText("添加到我的小区？");
							btndialog.setLeftButtonText("取消");
							btndialog.setRightButtonText("确定");
							btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
								@Override
								public void onRightButtonClick(HemaButtonDialog dialog) {
									saveHomeName(filterDateList.get(position).getName());
									saveHomeId(filterDateList.get(position).getId());
									Intent intent=new Intent(AddHouse.this, RenZheng.class);
									startActivity(intent);
									btndialog.cancel();
									mContext.finish();
								}

								@Override
								public void onLeftButtonClick(HemaButtonDialog dialog) {
									btndialog.cancel();
								}
							});
							btndialog.show();

						}
					}
				});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.nobtn_title_left:
			finish();
			break;
		case R.id.addhouse_district:
			Intent intent=new Intent(mContext, CityActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	

	/**
	 * The adapter is built once over Communities itself. Later loads change that same list in
	 * place, so a notify is enough.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new SelectSearchItemAdapter(this, Communities);
			adapter.setEmptyString("暂无小区");
			selectList.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无小区");
			adapter.notifyDataSetChanged();
		}

	}

	// 搜索时过滤机制
	private void filterData(String filterStr) {
		// A community is kept when its name contains the text, or when its pinyin starts with the
		// text in lower case.
		filterDateList = new ArrayList<Community>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty search makes the shown list the loaded list again, not a copy, so rows
			// added later appear without filtering again.
			filterDateList = Communities;
		} else {
			filterDateList.clear();
			for (Community Community : Communities) {
				String name = Community.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString().toLowerCase(Locale.getDefault()))) {
					filterDateList.add(Community);
				}
			}
		}
		// The empty notice follows the filtered result, so it appears when a search matches
		// nothing even if rows are loaded.
		if (filterDateList.size() == 0) {
			neighbor_nosearch.setVisibility(View.VISIBLE);
		} else {
			neighbor_nosearch.setVisibility(View.INVISIBLE);
		}

		etSearch.isVisibile();
		// adapter is created only by freshData after the first successful load; until then there
		// is nothing to show, and that load applies the search text again.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}



}
