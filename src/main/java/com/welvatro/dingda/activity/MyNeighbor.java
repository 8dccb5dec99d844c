/*
 * Shows the signed-in user's own posts in one list that switches between three tabs: blog posts,
 * house rentals and house sales. A tab click or a pull-to-refresh sets the page to 0 and calls
 * getList, which sends the request for the current kind; load-more raises the page first. The base
 * activity's network callbacks then merge each page into the shared lists, and freshData attaches
 * or refreshes the adapter for that kind. Every request and reply shares the kind and currentPage
 * fields, so a reply is read against the tab and page that are current when it arrives.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.BlogAdapter;
import com.welvatro.dingda.adapter.HouseSaleAdapter;
import com.welvatro.dingda.model.Blog;
import com.welvatro.dingda.model.House;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.model.Image;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class MyNeighbor extends DemoActivity implements OnClickListener {
	private TextView title;
	private ImageButton left;
	private XtomListView listview;
	private RadioButton radio1, radio2, radio3;
	/**
	 * Category sent with the blog list request; it comes from the launching intent.
	 */
	private int neighborKind;
	private User user;
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	/**
	 * Holds house results for both the rental and the sale tab, and is the list handed to
	 * whichever house adapter is built.
	 */
	private ArrayList<House> RentHouses = new ArrayList<House>();
	/**
	 * Zero-based page of the current tab; comparing its text with "0" is how replies tell a first
	 * page from a load-more.
	 */
	private Integer currentPage = 0;// 当前页
	private BlogAdapter blogadapter;
	private RefreshLoadmoreLayout layout;
	/**
	 * Current tab: 0 blogs, 1 rentals, 2 sales. It picks the request in getList and the adapter in
	 * freshData.
	 */
	private int kind = 0;
	private HouseSaleAdapter houseSaleAdapter;
	private int selectprice = 0;
	private int housetype = 0;
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate and the user is read after it. Since kind starts
		// at 0, the first request is page 0 of the blog tab.
		setContentView(R.layout.activity_my_neighbor);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		getList(currentPage.toString(), "0", kind);

	}

	/**
	 * Sends the list request for kind, and any other kind sends nothing. The rental and sale
	 * requests pass "2" plus the price and house-type filters, both 0 here. The reply comes back
	 * through callBackForServerSuccess.
	 */
	private void getList(String page, String type, int kind) {
		switch (kind) {
		case 0:
			getNetWorker().blogList(user.getToken(), neighborKind + "", "0",
					page);
			break;
		case 1:
			getNetWorker().showHouseRentList(user.getToken(), "2",
					selectprice + "", housetype + "", "", page);
			break;
		case 2:
			getNetWorker().showHouseSaleList(user.getToken(), "2",
					selectprice + "", housetype + "", page);
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Shows the loading dialog for every request except banner and like/favourite operations.
		switch (information) {
		case BANNER_LIST:
			break;
		case BLOG_LIST:
			showProgressDialog("加载中");
			break;
		case BLOG_SAVEOPERATE:
			break;
		default:
			showProgressDialog("加载中");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			cancelProgressDialog();
			break;
		case BLOG_SAVEOPERATE:
			break;
		default:
			cancelProgressDialog();
			break;
		}
		// Runs after the switch for every reply, so the dialog is closed whichever case matched.
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			break;
		case BLOG_LIST:
			HemaPageArrayResult<Blog> PageResult = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs1 = PageResult.getObjects();
			// A first page replaces the list, and load-more stays on only if the page came back
			// full. For example, with a page size of 20, a reply of 15 posts turns load-more off,
			// while 20 posts keep it on.
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(PageResult.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (blogs1.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				// A later page is appended. An empty page turns load-more off and shows an
				// end-of-list toast.
				layout.loadmoreSuccess();
				if (blogs1.size() > 0) {
					blogs.addAll(PageResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}

			}
			// Rebinds using the kind field as it is when the reply arrives.
			freshData(kind);
			break;
		case BLOG_SAVEOPERATE:
			// The request's keytype decides the change. Values 2 and 4 set and clear the good
			// mark, and 3 and 5 set and clear the love mark, each moving its counter by one. The
			// change is made on the blog the adapter holds, and then the list is redrawn.
			String keytype = netTask.getParams().get("keytype");
			if ("2".equals(keytype)) {
				blogadapter.blog.setIsGood("1");
				blogadapter.blog.goodNumPlus();
			} else if ("4".equals(keytype)) {
				blogadapter.blog.setIsGood("0");
				blogadapter.blog.goodJJ();
			} else if ("3".equals(keytype)) {
				blogadapter.blog.setIsLove("1");
				blogadapter.blog.loveNumPlus();
			} else if ("5".equals(keytype)) {
				blogadapter.blog.setIsLove("0");
				blogadapter.blog.loveJJ();
			}
			blogadapter.notifyDataSetChanged();
			break;
		// Same paging rules as the blog list, stored in RentHouses.
		case HOUSE_RENT_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<House> ResultHouseRent = (HemaPageArrayResult<House>) baseResult;
			ArrayList<House> RentHouses1 = ResultHouseRent.getObjects();
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				RentHouses.clear();
				RentHouses.addAll(ResultHouseRent.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (RentHouses1.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (RentHouses1.size() > 0) {
					RentHouses.addAll(ResultHouseRent.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}

			}
			freshData(kind);
			break;
		// Sales use the same paging rules and also go into RentHouses.
		case HOUSE_SALE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<House> ResultHouseSale = (HemaPageArrayResult<House>) baseResult;
			ArrayList<House> RentHouses2 = ResultHouseSale.getObjects();
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				RentHouses.clear();
				RentHouses.addAll(ResultHouseSale.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (RentHouses2.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (RentHouses2.size() > 0) {
					RentHouses.addAll(ResultHouseSale.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}

			}
			freshData(kind);
			break;
		default:
			break;
		}

	}

	/** A failed list request ends the refresh or load-more; a failed later page is asked again next time. */
	private void listFailed(HemaNetTask netTask) {
		// Like/favourite failures leave the refresh and paging state untouched.
		if (netTask.getHttpInformation() != DemoHttpInformation.BLOG_SAVEOPERATE) {
			if ("0".equals(currentPage.toString())) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		listFailed(netTask);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		listFailed(netTask);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("我发布的帖子");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		listview = (XtomListView) findViewById(R.id.share_list);
		radio1 = (RadioButton) findViewById(R.id.neighbor_radio1);
		radio2 = (RadioButton) findViewById(R.id.neighbor_radio2);
		radio3 = (RadioButton) findViewById(R.id.neighbor_radio3);
		radio1.setChecked(true);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	}

	@Override
	protected void getExras() {
		Intent intent = getIntent();
		// Defaults to 3 when the intent carries no "kind" extra.
		neighborKind = intent.getIntExtra("kind", 3);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		layout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh restarts at page 0, so its reply takes the replace branch.
				currentPage = 0;
				getList(currentPage.toString(), "0", kind);

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request is sent, and listFailed lowers it again if
				// the request fails.
				currentPage++;
				getList(currentPage.toString(), "0", kind);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;
		case R.id.neighbor_radio1:
			// Nulling the adapter makes freshData build a new one and attach it to the list view.
			// Without this, a tab switch would only notify an adapter that may not be the one
			// shown. The other two tabs do the same with houseSaleAdapter.
			blogadapter = null;
			kind = 0;
			currentPage = 0;
			getList(currentPage.toString(), "0", kind);
			break;
		case R.id.neighbor_radio2:
			houseSaleAdapter = null;
			kind = 1;
			currentPage = 0;
			getList(currentPage.toString(), "0", kind);
			break;
		case R.id.neighbor_radio3:
			houseSaleAdapter = null;
			kind = 2;
			currentPage = 0;
			getList(currentPage.toString(), "0", kind);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a like/favourite operation for the blog id. Its result is applied under
	 * BLOG_SAVEOPERATE in callBackForServerSuccess.
	 */
	public void blogSaveoperate(String id, int type) {
		getNetWorker().blogSaveoperate(user.getToken(), type + "", id, "2");

	}

	/**
	 * On first use for a kind, builds and attaches the adapter; after that it only refreshes it.
	 * The adapters get the shared lists, so changes made to those lists show up on refresh. The
	 * first int passed to HouseSaleAdapter is 0 for rentals and 1 for sales.
	 */
	private void freshData(int kind) {
		switch (kind) {
		case 0:
			if (blogadapter == null) {
				blogadapter = new BlogAdapter(this, blogs, 1);
				blogadapter.setEmptyString("暂无帖子");
				listview.setAdapter(blogadapter);
			} else {
				blogadapter.setEmptyString("暂无帖子");
				blogadapter.notifyDataSetChanged();
			}
			break;
		case 1:
			if (houseSaleAdapter == null) {
				houseSaleAdapter = new HouseSaleAdapter(this, RentHouses, 0, 1);
				houseSaleAdapter.setEmptyString("暂无出租信息");
				listview.setAdapter(houseSaleAdapter);
			} else {
				houseSaleAdapter.setEmptyString("暂无出租记录");
				houseSaleAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (houseSaleAdapter == null) {
				houseSaleAdapter = new HouseSaleAdapter(this, RentHouses, 1, 1);
				houseSaleAdapter.setEmptyString("暂无出售信息");
				listview.setAdapter(houseSaleAdapter);
			} else {
				houseSaleAdapter.setEmptyString("暂无出售记录");
				houseSaleAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

}
