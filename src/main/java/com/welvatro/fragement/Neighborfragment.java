/*
 * Shows a community feed screen with an auto-scrolling banner above a paged list, and the list
 * holds either blog posts or house rental or sale listings, chosen by five tabs. Tab clicks,
 * filter popups, pull-to-refresh and load-more all set the shared fields clickpostion, kind, type,
 * selectprice, housetype and currentPage, then call getList, which picks the request by kind.
 * Replies arrive in callBackForServerSuccess, which replaces the list on page 0 or appends to it
 * otherwise, and freshData then binds or refreshes the matching adapter. The banner reply feeds
 * initBanner, which starts a scheduled task that advances the pager through a Handler; any running
 * task is shut down before each new banner request and on pause or stop. A second copy of the tab
 * bar floats over the list once the header scrolls away, and both copies stay checked on the same
 * tab.
 */
package com.welvatro.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.NeigborSearch;
import com.welvatro.dingda.activity.SelectHome;
import com.welvatro.dingda.activity.SelectTag;
import com.welvatro.dingda.adapter.BlogAdapter;
import com.welvatro.dingda.adapter.HouseSaleAdapter;
import com.welvatro.dingda.adapter.IntroductionAdapter;
import com.welvatro.dingda.model.Blog;
import com.welvatro.dingda.model.House;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.util.XtomWindowSize;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class Neighborfragment extends DemoFragment implements View.OnClickListener {
	private ImageButton addblog;
	private ViewPager pager;

	/**
	 * Banner auto-advance timer. initBanner creates it only when there is more than one image; it
	 * is shut down before every new banner request and in onPause and onStop.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private IntroductionAdapter pagerAdapter;
	private BlogAdapter blogadapter;
	private XtomListView list;
	private HouseSaleAdapter houseSaleAdapter;
	/**
	 * Banner items from the last BANNER_LIST reply, replaced as a whole. The scroll task and the
	 * handler read its size to bound currentItem.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Backing list for the blog adapter. It is cleared on page 0 and appended to on later pages,
	 * so an existing adapter only needs notifyDataSetChanged.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	/**
	 * Shared by the rental and sale modes. Whichever house list reply arrives replaces it (page 0)
	 * or extends it.
	 */
	private ArrayList<House> RentHouses = new ArrayList<House>();
	/**
	 * Index 0 to 4 of the selected tab in radios and hideradios. Plus one, it is the banner
	 * position sent to bannerList, so tab index 2 asks for banner "3".
	 */
	private int clickpostion = 0;
	private List<RadioButton> hideradios = new ArrayList<RadioButton>();
	private List<RadioButton> radios = new ArrayList<RadioButton>();
	/**
	 * Whether the floating tab bar is currently shown, so onScroll changes it only on a
	 * transition.
	 */
	private boolean hideShow = false;
	/**
	 * Banner page that the auto-scroll advances from. It is written by the scroll thread,
	 * onPageSelected, initBanner and onPause.
	 */
	private int currentItem = 0;
	/**
	 * List mode: 0 posts, 1 rentals, 2 sales. It selects the request in getList, the adapter in
	 * freshData and the price popup layout.
	 */
	private int kind = 0;
	/**
	 * Price filter index chosen in a popup: 0 to 6 for rentals and 0 to 4 for sales. Entering a
	 * house tab resets it to 0.
	 */
	private int selectprice = 0;
	/**
	 * House type filter index 0 to 5. It starts at 1, but each house tab resets it to 0 before the
	 * first request.
	 */
	private int housetype = 1;
	/**
	 * Post category sent only for kind 0: 1, 2 or 5 depending on the tab.
	 */
	private int type = 1;

	private User user;
	private LinearLayout viewgroup;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	/**
	 * Page index of the list being shown. 0 means a refresh that replaces the list; reply handlers
	 * compare its string form with "0".
	 */
	private Integer currentPage = 0;
	private RadioButton hide1, hide2, hide3, hide4, hide5, price, house;
	private ProgressBar progressbar;
	private RadioButton radio1, radio2, radio3, radio4, radio5;
	/**
	 * Filter bar in the header, visible only on the two house tabs. Price and house popups drop
	 * down below it.
	 */
	private LinearLayout hidebar;
	private View relayout;

	private Intent intent;

	private int width, item_height;

	/**
	 * Both are looked up by the same id, radiogroup. scrollbarhide comes from the fragment layout
	 * (the floating bar) and scrollbar from the list header.
	 */
	private HorizontalScrollView scrollbar, scrollbarhide;

	private View frame;
	private View priceView, houseView;
	private TextView price1, price2, price3, price4, price5, price6, price7,
			house1, house2, house3, house4, house5, house6, house7, saleprice1,
			saleprice2, saleprice3, saleprice4, saleprice5;
	private View header;
	private PopupWindow popupWindow;

	private ImageView search;

	private View footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// width and item_height are set before findView sizes the banner frame with them. For a
		// 720 px wide screen: 720 * 306 / 640 = 344 px high, with integer division.
		setContentView(R.layout.fragment_neighbor);
		width = XtomWindowSize.getWidth(getActivity());
		item_height = width * 306 / 640;
		super.onCreate(savedInstanceState);
		// The user's token is sent with every request this fragment makes.
		user = ((DemoFragmentActivity) getActivity()).getApplicationContext()
				.getCurrentUser();
		// Paired with ShareSDK.stopSDK in onStop; showShare depends on it.
		ShareSDK.initSDK(getActivity());

	}

	@Override
	public void onPause() {
		// Stops the banner timer while paused. onResume requests the banner again, and the reply
		// restarts the timer through initBanner.
		currentItem = 0;
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		super.onPause();

	}

	@Override
	public void onResume() {
		// Page 0 makes the reply replace the list instead of appending to the rows loaded before
		// the pause.
		currentPage = 0;

		// Shuts down the old timer first, so initBanner's new one is the only timer running.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		// Banner request for the current tab: the fixed "2" plus clickpostion + 1.
		getNetWorker().bannerList(user.getToken(), "2",
				(clickpostion + 1) + "");
		// Resume reloads the list of the current tab kind (posts of the current type, rentals or sales).
		getList(currentPage.toString(), type + "", kind);

		// Prefers the community the app currently holds and falls back to the user's own community
		// name.
		if (DemoApplication.getInstance().getCurrentCommunity() != null) {
			title.setText(DemoApplication.getInstance()
					.getCurrentCommunity().getCurrent_community_name());
		} else {
			title.setText(user.getCommunity_name());
		}

		super.onResume();
	}

	/**
	 * Sends one list request by kind. The type argument matters only for kind 0; the house
	 * requests use the selectprice and housetype fields. Any other kind sends nothing.
	 */
	private void getList(String page, String type, int kind) {
		switch (kind) {
		case 0:
			getNetWorker().blogList(user.getToken(), "1", type, page);
			break;
		case 1:
			getNetWorker().showHouseRentList(user.getToken(), "1",
					selectprice + "", housetype + "", "", page);
			break;
		case 2:
			getNetWorker().showHouseSaleList(user.getToken(), "1",
					selectprice + "", housetype + "", page);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			break;
		case BANNER_LIST:
			break;
		case BLOG_LIST:
			showProgressDialog("加载中");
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
		case BLOG_SAVEOPERATE:
			break;
		case BANNER_LIST:
			cancelProgressDialog();
			break;
		case BLOG_LIST:
		default:
			progressbar.setVisibility(View.GONE);
			
			break;
		}
		// Runs for every task, so the dialog opened in callBeforeDataBack closes whatever the
		// request was.
		cancelProgressDialog();

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			final HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST: {
			final HemaPageArrayResult<Blog> Result = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs = Result.getObjects();
			if (("0").equals(currentPage.toString())) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(Result.getObjects());
				SysInitInfo info = ((DemoFragmentActivity) getActivity())
						.getApplicationContext().getSysInitInfo();
				int page_size = info.getSys_pagesize();
				// With a system page size of 20, a 15-item first page turns load-more off and a
				// 20-item page leaves it on.
				if (blogs.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (blogs.size() > 0) {
					this.blogs.addAll(Result.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData(kind);
			break;
		}

		case BLOG_SAVEOPERATE:
			// Reads the keytype parameter sent with the request. "2" and "3" set the like or
			// favourite flag and increment its count; "4" and "5" clear it and decrement. The
			// change applies to the post held in the adapter's blog field.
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
			// Redraws the rows so the new flag and count show.
			blogadapter.notifyDataSetChanged();
			break;
		case BANNER_LIST:
			HemaPageArrayResult<ImageItem> iResult = (HemaPageArrayResult<ImageItem>) baseResult;
			// The old banner items are dropped, and initBanner rebuilds the pager and indicator
			// from the new ones.
			images.clear();
			images.addAll(iResult.getObjects());
			initBanner();
			break;
		case HOUSE_RENT_LIST: {
			final HemaPageArrayResult<House> ResultHouseRent = (HemaPageArrayResult<House>) baseResult;
			ArrayList<House> RentHouses2 = ResultHouseRent.getObjects();
			if (("0").equals(currentPage.toString())) {
				layout.refreshSuccess();
				// Rentals fill the same list that sales use; the tab switch nulls the adapter, so
				// freshData rebinds it in the right mode.
				this.RentHouses.clear();
				this.RentHouses.addAll(ResultHouseRent.getObjects());
				SysInitInfo info = ((DemoFragmentActivity) getActivity())
						.getApplicationContext().getSysInitInfo();
				int page_size = info.getSys_pagesize();
				if (RentHouses2.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (RentHouses2.size() > 0) {
					this.RentHouses.addAll(ResultHouseRent.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData(kind);
			break;
		}
		case HOUSE_SALE_LIST: {
			final HemaPageArrayResult<House> ResultHouseSale = (HemaPageArrayResult<House>) baseResult;
			ArrayList<House> RentHouses1 = ResultHouseSale.getObjects();
			if (("0").equals(currentPage.toString())) {
				layout.refreshSuccess();
				// Sales share RentHouses with rentals, so a sale reply replaces any rental rows.
				this.RentHouses.clear();
				this.RentHouses.addAll(ResultHouseSale.getObjects());
				SysInitInfo info = ((DemoFragmentActivity) getActivity())
						.getApplicationContext().getSysInitInfo();
				int page_size = info.getSys_pagesize();
				if (RentHouses1.size() < page_size) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (RentHouses1.size() > 0) {
					this.RentHouses.addAll(ResultHouseSale.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData(kind);
			break;
		}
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
			// If load-more to page 3 fails, currentPage drops back to 2, and the next load-more
			// increments it and asks for page 3 again.
			currentPage--;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
		case HOUSE_SALE_LIST:
		case HOUSE_RENT_LIST:
			listFailed();
			break;
		case BANNER_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((DemoHttpInformation) netTask.getHttpInformation()) {
		case BLOG_LIST:
		case HOUSE_SALE_LIST:
		case HOUSE_RENT_LIST:
			listFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// The fragment layout holds the list, the title bar and the floating tab bar. The header
		// view holds the banner, the second tab bar and the filter bar.
		list = (XtomListView) findViewById(R.id.content_frame1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);

		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_neighbor_top, null);

		viewgroup = (LinearLayout) header.findViewById(R.id.viewGroup);

		frame = header.findViewById(R.id.image_frame);
		// Sizes the banner frame to the full screen width and item_height, keeping the 640:306
		// ratio.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame
				.getLayoutParams();
		params.height = item_height;
		params.width = width;
		frame.setLayoutParams(params);

		relayout = findViewById(R.id.title_reln);
		pager = (ViewPager) header.findViewById(R.id.viewpager);
		addblog = (ImageButton) findViewById(R.id.nobtn_title_right);
		title = (TextView) findViewById(R.id.text_title);

		hide1 = (RadioButton) findViewById(R.id.fragment_radio1);
		hide2 = (RadioButton) findViewById(R.id.fragment_radio2);
		hide3 = (RadioButton) findViewById(R.id.fragment_radio3);
		hide4 = (RadioButton) findViewById(R.id.fragment_radio4);
		hide5 = (RadioButton) findViewById(R.id.fragment_radio5);

		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		radio1 = (RadioButton) header.findViewById(R.id.fragment_neighbor_name1);
		radio2 = (RadioButton) header.findViewById(R.id.fragment_neighbor_name2);
		radio3 = (RadioButton) header.findViewById(R.id.fragment_neighbor_name3);
		radio4 = (RadioButton) header.findViewById(R.id.fragment_neighbor_name4);
		radio5 = (RadioButton) header.findViewById(R.id.fragment_neighbor_name5);
		hidebar = (LinearLayout) header.findViewById(R.id.neighbor_top_ln);
		price = (RadioButton) header.findViewById(R.id.fragment_select1);
		house = (RadioButton) header.findViewById(R.id.fragment_select2);

		search = (ImageView) header.findViewById(R.id.neigbor_top_search);

		// The two scroll bars share an id, so each lookup must use a different root: the fragment
		// for the floating bar and the header for the inline one.
		scrollbarhide = (HorizontalScrollView) findViewById(R.id.radiogroup);
		scrollbar = (HorizontalScrollView) header.findViewById(R.id.radiogroup);

		radios.add(radio1);
		radios.add(radio2);
		radios.add(radio3);
		radios.add(radio4);
		radios.add(radio5);

		hideradios.add(hide1);
		hideradios.add(hide2);
		hideradios.add(hide3);
		hideradios.add(hide4);
		hideradios.add(hide5);
		// The header becomes list item 0, which onScroll relies on to tell when it has scrolled
		// away.
		list.addHeaderView(header);
	}

	@Override
	protected void setListener() {
		addblog.setOnClickListener(this);
		// Checks the tab from clickpostion, which is 0 on first creation.
		radios.get(clickpostion).setChecked(true);
		relayout.setOnClickListener(this);
		hide1.setOnClickListener(this);
		hide2.setOnClickListener(this);
		hide3.setOnClickListener(this);
		hide4.setOnClickListener(this);
		hide5.setOnClickListener(this);

		radio1.setOnClickListener(this);
		radio2.setOnClickListener(this);
		radio3.setOnClickListener(this);
		radio4.setOnClickListener(this);
		radio5.setOnClickListener(this);
		price.setOnClickListener(this);
		house.setOnClickListener(this);
		search.setOnClickListener(this);

		// Refresh restarts at page 0. Load-more increments before the request, and listFailed
		// steps back if the request fails.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString(), type + "", kind);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage.toString(), type + "", kind);
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The floating tab bar is shown only once the header has scrolled away
				if (firstVisibleItem < 1) {

					if (hideShow) {
						if (scrollbar.getScrollX() != 0) {

						}
					}
					// Runs on every scroll while the header is visible, so the floating bar stays
					// hidden.
					scrollbarhide.setVisibility(View.INVISIBLE);
					hideShow = false;
				} else {
					if (!hideShow) {
						scrollbarhide.setVisibility(View.VISIBLE);
						// Matches the floating bar's checked tab to the current tab before it
						// appears.
						hideradios.get(clickpostion).setChecked(true);
						hideShow = true;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_radio1:
			clickpostion = 0;
			radios.get(clickpostion).setChecked(true);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 1;
			currentPage = 0;
			// Nulling the adapter makes freshData build a new one and call setAdapter, which swaps
			// out an adapter from another mode.
			blogadapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		case R.id.fragment_radio2:
			clickpostion = 1;
			radios.get(clickpostion).setChecked(true);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 2;
			currentPage = 0;
			blogadapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		case R.id.fragment_radio3:
			clickpostion = 2;
			radios.get(clickpostion).setChecked(true);
			search.setVisibility(View.VISIBLE);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.VISIBLE);
			selectprice = 0;
			// Both house filters reset, so a fresh rental list is unfiltered (0 for each).
			housetype = 0;
			kind = 1;
			currentPage = 0;
			houseSaleAdapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			// The "1" is ignored, because getList uses its type argument only for kind 0.
			getList("0", "1", kind);
			break;
		case R.id.fragment_radio4:
			clickpostion = 3;
			radios.get(clickpostion).setChecked(true);
			search.setVisibility(View.INVISIBLE);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.VISIBLE);
			selectprice = 0;
			housetype = 0;
			kind = 2;
			currentPage = 0;
			houseSaleAdapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", "1", kind);
			break;
		case R.id.fragment_radio5:
			clickpostion = 4;
			radios.get(clickpostion).setChecked(true);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 5;
			currentPage = 0;
			blogadapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		// Rental price entries price0 to price6 set selectprice 0 to 6. Each closes the popup and
		// reloads page 0 of the current house mode with a new adapter.
		case R.id.price0:
			currentPage = 0;
			selectprice = 0;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price1:
			currentPage = 0;
			selectprice = 1;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price2:
			currentPage = 0;
			selectprice = 2;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price3:
			currentPage = 0;
			selectprice = 3;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price4:
			currentPage = 0;
			selectprice = 4;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price5:
			currentPage = 0;
			selectprice = 5;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.price6:
			currentPage = 0;
			selectprice = 6;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		// House type entries house0 to house5 set housetype 0 to 5 and reload page 0 the same way.
		case R.id.house0:
			currentPage = 0;
			housetype = 0;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.house1:
			currentPage = 0;
			housetype = 1;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.house2:
			currentPage = 0;
			housetype = 2;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.house3:
			currentPage = 0;
			housetype = 3;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.house4:
			currentPage = 0;
			housetype = 4;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.house5:
			currentPage = 0;
			housetype = 5;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		// Sale price entries saleprice0 to saleprice4 set selectprice 0 to 4.
		case R.id.saleprice0:
			currentPage = 0;
			selectprice = 0;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.saleprice1:
			currentPage = 0;
			selectprice = 1;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.saleprice2:
			currentPage = 0;
			selectprice = 2;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.saleprice3:
			currentPage = 0;
			selectprice = 3;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.saleprice4:
			currentPage = 0;
			selectprice = 4;
			houseSaleAdapter = null;
			popupWindow.dismiss();
			getList("0", "1", kind);
			break;
		case R.id.fragment_neighbor_name1:
			clickpostion = 0;
			radios.get(clickpostion).setChecked(true);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 1;
			blogadapter = null;
			currentPage = 0;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		case R.id.fragment_neighbor_name2:
			clickpostion = 1;
			radios.get(clickpostion).setChecked(true);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 2;
			currentPage = 0;
			blogadapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		case R.id.fragment_neighbor_name3:
			clickpostion = 2;
			radios.get(clickpostion).setChecked(true);
			search.setVisibility(View.VISIBLE);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.VISIBLE);
			selectprice = 0;
			housetype = 0;
			kind = 1;
			currentPage = 0;
			houseSaleAdapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", "1", kind);
			break;
		case R.id.fragment_neighbor_name4:
			clickpostion = 3;
			radios.get(clickpostion).setChecked(true);
			search.setVisibility(View.INVISIBLE);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.VISIBLE);
			selectprice = 0;
			housetype = 0;
			kind = 2;
			currentPage = 0;
			houseSaleAdapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", "1", kind);
			break;
		case R.id.fragment_neighbor_name5:
			clickpostion = 4;
			radios.get(clickpostion).setChecked(true);
			search.setVisibility(View.VISIBLE);
			hideradios.get(clickpostion).setChecked(true);
			hidebar.setVisibility(View.GONE);
			kind = 0;
			type = 5;
			currentPage = 0;
			blogadapter = null;

			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			getNetWorker().bannerList(user.getToken(), "2",
					(clickpostion + 1) + "");
			getList("0", type + "", kind);
			break;
		case R.id.fragment_select1:
			// The price popup layout depends on the mode, with seven rental or five sale price
			// entries. In kind 0 nothing opens.
			if (kind == 1) {
				priceView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_neighbor_house_popwindow, null);
				price1 = (TextView) priceView.findViewById(R.id.price0);
				price2 = (TextView) priceView.findViewById(R.id.price1);
				price3 = (TextView) priceView.findViewById(R.id.price2);
				price4 = (TextView) priceView.findViewById(R.id.price3);
				price5 = (TextView) priceView.findViewById(R.id.price4);
				price6 = (TextView) priceView.findViewById(R.id.price5);
				price7 = (TextView) priceView.findViewById(R.id.price6);

				price7.setOnClickListener(this);
				price1.setOnClickListener(this);
				price2.setOnClickListener(this);
				price3.setOnClickListener(this);
				price4.setOnClickListener(this);
				price5.setOnClickListener(this);
				price6.setOnClickListener(this);

				InitPopWindow(priceView);
			} else if (kind == 2) {
				priceView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_neighbor_salehouse_popwindow, null);
				saleprice1 = (TextView) priceView.findViewById(R.id.saleprice0);
				saleprice2 = (TextView) priceView.findViewById(R.id.saleprice1);
				saleprice3 = (TextView) priceView.findViewById(R.id.saleprice2);
				saleprice4 = (TextView) priceView.findViewById(R.id.saleprice3);
				saleprice5 = (TextView) priceView.findViewById(R.id.saleprice4);

				saleprice1.setOnClickListener(this);
				saleprice2.setOnClickListener(this);
				saleprice3.setOnClickListener(this);
				saleprice4.setOnClickListener(this);
				saleprice5.setOnClickListener(this);
				InitPopWindow(priceView);
			}
			break;
		case R.id.fragment_select2:
			// The same house type popup serves both rentals and sales, and its entries are handled
			// by the house0 to house5 cases.
			houseView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_neighbor_house_popwindow1, null);
			house1 = (TextView) houseView.findViewById(R.id.house0);
			house2 = (TextView) houseView.findViewById(R.id.house1);

			house3 = (TextView) houseView.findViewById(R.id.house2);
			house4 = (TextView) houseView.findViewById(R.id.house3);
			house5 = (TextView) houseView.findViewById(R.id.house4);
			house6 = (TextView) houseView.findViewById(R.id.house5);

			house1.setOnClickListener(this);
			house2.setOnClickListener(this);
			house3.setOnClickListener(this);
			house4.setOnClickListener(this);
			house5.setOnClickListener(this);
			house6.setOnClickListener(this);

			InitPopWindow(houseView);
			break;
		case R.id.neigbor_top_search:
			// The search icon opens NeigborSearch, the title bar opens SelectHome, and the right
			// title button opens SelectTag.
			intent = new Intent(getActivity(), NeigborSearch.class);
			startActivity(intent);
			break;
		case R.id.title_reln:
			Intent intent = new Intent(getActivity(), SelectHome.class);
			startActivity(intent);
			break;
		case R.id.nobtn_title_right:
			Intent intent1 = new Intent(getActivity(), SelectTag.class);
			startActivity(intent1);
			break;
		}
	}

	public void initBanner() {
		// Replaces the indicator container's content with a freshly inflated group view, which the
		// adapter receives as its indicator.
		viewgroup.removeAllViews();
		View v = null;
		v = LayoutInflater.from(getActivity()).inflate(R.layout.group, null);
		viewgroup.addView(v);

		pagerAdapter = new IntroductionAdapter(getActivity(), images, v, 0);
		pager.setAdapter(pagerAdapter);
		// Keeps every banner page alive, so the auto-scroll never waits on a page rebuild.
		pager.setOffscreenPageLimit(images.size());
		currentItem = 0;
		if (images.size() > 1) {
			// The first advance comes 4 s after the call and then every 4 s. With zero or one
			// image, no timer is created.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
					TimeUnit.SECONDS);
		}
		// Each call replaces the page listener of the same pager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Records manual swipes in currentItem, so the auto-scroll continues from the page the
			// user left. It also checks the indicator radio at the same position.
			public void onPageSelected(int position) {
				if (position < images.size())
					currentItem = position;
				if (pagerAdapter != null) {
					ViewGroup group = pagerAdapter.getIndicator();
					if (group != null) {
						RadioButton rbt = (RadioButton) group.getChildAt(position);
						if (rbt != null)
							rbt.setChecked(true);
					}
				}
			}
		});
	}

	// Advances the banner by one page; the handler applies it on the UI thread
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Holds the pager's lock while reading and advancing currentItem.
			synchronized (pager) {
				System.out.println("currentItem: " + currentItem);
				if (images.size() > 1) {
					// With 3 images the index cycles 0, 1, 2, 0.
					currentItem = (currentItem + 1) % images.size();
					// The empty message only wakes the handler, which reads currentItem itself.
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Skips the move if images has shrunk below currentItem since the task ran.
			if (currentItem < images.size())
				pager.setCurrentItem(currentItem);
		};
	};

	protected void InitPopWindow(View view) {
		// A focusable popup, full width and as tall as its content. It is rebuilt on every filter
		// click.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		popupWindow.setAnimationStyle(R.style.customAnimation);
		// Drops down directly below the filter bar.
		popupWindow.showAsDropDown(hidebar);

	}

	/**
	 * Builds the mode's adapter only when the tab or filter code has nulled it; otherwise it
	 * refreshes after the lists were updated in place. The third HouseSaleAdapter argument is 0
	 * for rentals and 1 for sales.
	 */
	private void freshData(int kind) {
		switch (kind) {
		case 0:
			if (blogadapter == null) {
				blogadapter = new BlogAdapter(Neighborfragment.this, blogs, 0);
				blogadapter.setEmptyString("暂无帖子");
				list.setAdapter(blogadapter);
			} else {
				blogadapter.setEmptyString("暂无帖子");
				blogadapter.notifyDataSetChanged();
			}
			break;
		case 1:
			if (houseSaleAdapter == null) {
				houseSaleAdapter = new HouseSaleAdapter(
						Neighborfragment.this, RentHouses, 0, 0);
				houseSaleAdapter.setEmptyString("暂无出租信息");
				list.setAdapter(houseSaleAdapter);
			} else {
				houseSaleAdapter.setEmptyString("暂无出租记录");
				houseSaleAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (houseSaleAdapter == null) {
				houseSaleAdapter = new HouseSaleAdapter(Neighborfragment.this,
						RentHouses, 1, 0);
				houseSaleAdapter.setEmptyString("暂无出售信息");
				list.setAdapter(houseSaleAdapter);
			} else {
				houseSaleAdapter.setEmptyString("暂无出售记录");
				houseSaleAdapter.notifyDataSetChanged();
			}

			break;
		}
	}

	/**
	 * Sends a like or favourite operation for a post. The reply is handled in the BLOG_SAVEOPERATE
	 * case, which reads keytype from the request parameters.
	 */
	public void blogSaveoperate(String id, int type) {
		getNetWorker().blogSaveoperate(user.getToken(), type + "", id, "2");
	}

	public void showShare(String blogid) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getResources().getString(R.string.app_name));
		SysInitInfo initInfo = DemoApplication.getInstance().getSysInitInfo();
		String sys_plugins = initInfo.getSys_plugins();
		// The share link is the system plugins base plus "share/sdk.php?id=" and the post id, so
		// post 42 gives "<sys_plugins>share/sdk.php?id=42".
		String path = sys_plugins + "share/sdk.php?id=" + blogid;
		oks.setTitleUrl(path);
		String string = DemoApplication.getInstance().getSysInitInfo()
				.getMsg_invite();
		// The share text is the system invite message.
		oks.setText(string);
		oks.setUrl(path);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		// Reports the share result with a short toast on failure, cancel and completion.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				XtomToastUtil.showShortToast(getActivity(), "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				XtomToastUtil.showShortToast(getActivity(), "分享取消");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				XtomToastUtil.showShortToast(getActivity(), "分享成功");
			}
		});
		oks.show(getActivity());
	}
}
