/*
 * Shows the detail page of one new-house listing. onCreate sends houseSaleGet with the user's
 * token and id. The success callback stores the first returned House and fills the text fields
 * through setUI. When the House has images it also builds an auto-rotating banner through
 * initBanner; otherwise it hides the pager and dots and shows a default image. While the activity
 * is started, a single-thread scheduler advances currentItem every 4 seconds and posts to a
 * main-thread Handler that moves the ViewPager, and manual swipes write currentItem back under the
 * same lock on pager. Tapping the phone number opens a confirm dialog that leads to the system
 * dialer.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.HouseIntroductionAdapter;
import com.welvatro.dingda.model.House;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.utils.DingDaUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xtom.frame.util.XtomWindowSize;

/**
 * 新房
 */
public class HouseSaleContent extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title;
	// view
	private LinearLayout viewgroup;// （小圆点）linerlayout
	private ViewPager pager;// 轮播图
	private HouseIntroductionAdapter pagerAdapter;// 轮播图适配器

	/**
	 * Shared by the network callback, the adapter and ScrollTask. It is cleared and refilled on
	 * each successful load, and its size decides whether the banner rotates and how many pages
	 * stay alive.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();// 轮播图图片地址
																		// / 集合
	private int currentItem = 0;// 轮播当前位置
	/**
	 * A new executor is created in each onStart and shut down in onStop, because a shut-down
	 * executor cannot accept new tasks.
	 */
	private ScheduledExecutorService scheduledExecutorService;// 定时服务
	private ListView selectList;
	private View frame;
	private TextView name;
	private TextView status;
	private TextView time;
	private TextView area;
	private TextView cheap_note;
	private TextView start_date;
	private TextView give_date;
	private TextView address;
	private TextView type;
	private TextView build_type;
	private TextView floor;
	private TextView decoration;
	private TextView property;
	private TextView wuye_fee;
	private TextView wuye_company;
	private TextView developer;
	private TextView wuye_type;
	private TextView sale_address;
	private TextView investor;
	private TextView linkman;
	private TextView mobile;
	private TextView price;
	private TextView visited;
	private ImageView default_img;

	/**
	 * Screen width in pixels; together with item_height it sizes the banner frame in findView.
	 */
	private int width;
	/**
	 * Banner height, kept at a 640:475 ratio to the width.
	 */
	private int item_height;

	private User user;

	private String id;

	private House house;
	/**
	 * Labels for house types 1 to 5; setUI maps type n to index n - 1.
	 */
	String[] housetype = new String[] { "一室一厅", "两室一厅", "三室一厅", "三室两厅",
			"四室两厅" };
	String[] decration = new String[] { "精装", "简装" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_house_sale_content);

		// findView reads width and item_height to size the banner frame, so both are set here,
		// before super.onCreate. Example: a width of 1080 gives 1080 * 475 / 640 = 801 after
		// integer division.
		width = XtomWindowSize.getWidth(this);
		item_height = (width * 475) / 640;
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// id is filled by getExras from the intent extra "id"; the reply is handled by the
		// callBack methods below.
		getNetWorker().houseSaleGet(user.getToken(), id);
	}

	@Override
	public void onStart() {
		currentItem = 0;
		// Starts the banner again from the first page with a fresh scheduler; the first step comes
		// 4 seconds after start, not at once.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔4秒执行一次imageView，既循环展示图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops rotation while the activity is not visible; the next onStart builds a new
		// executor.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 轮播图的转换时机
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// Runs on the executor thread and changes currentItem, which onPageSelected also
			// writes on the main thread under the same lock; the page itself is only changed
			// through the handler.
			synchronized (pager) {
				System.out.println("currentItem: " + currentItem);
				if (images.size() > 1) {
					// Wraps past the last page, so with 3 images the index goes 1, 2, 0, 1. With
					// one image or none the index stays put and no message is sent.
					currentItem = (currentItem + 1) % images.size();
					handler.obtainMessage().sendToTarget();

				}
			}
		}
	}

	// 切换当前显示的图片
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the activity, so
		// this runs on the main thread, where the ViewPager may be changed. It reads currentItem
		// as ScrollTask left it.
		public void handleMessage(android.os.Message msg) {
			pager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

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
		HemaArrayResult<House> iResult = (HemaArrayResult<House>) baseResult;
		// Only the first House of the result is used.
		house = iResult.getObjects().get(0);
		// images is cleared before refilling so that a repeated load does not duplicate banner
		// pages.
		images.clear();
		// With no images the banner views are hidden and the placeholder is shown; setUI runs in
		// both branches.
		if (house.getImgItems().size() != 0) {
			images.addAll(house.getImgItems());
			initBanner();
			setUI();
		} else {
			pager.setVisibility(View.GONE);
			viewgroup.setVisibility(View.GONE);
			default_img.setVisibility(View.VISIBLE);
			setUI();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	public void setUI() {
		name.setText(house.getName());
		// Status "1" shows the on-sale label, and any other value shows the pending label.
		if (house.getStatus().equals("1")) {
			status.setText("期房在售");
		} else {
			status.setText("期房待售");
		}
		if (house.getType() != null) {
			// Type must parse to 1 through 5. For example "3" shows housetype[2], while values
			// outside that range leave the type field unchanged.
			if (Integer.parseInt(house.getType()) < 6
					&& Integer.parseInt(house.getType()) > 0) {
				type.setText(housetype[Integer.parseInt(house.getType()) - 1]);
			}
		}
		decoration.setText(house.getDecoration());
		time.setText(DingDaUtil.transTimeChat(house.getRegdate()));
		// Unit suffixes are appended to the raw values: square metres for area, floors for floor
		// and years for property.
		area.setText(house.getArea() + "㎡");
		cheap_note.setText(house.getCheap_note());
		start_date.setText(house.getStart_date());
		give_date.setText(house.getGive_date());
		address.setText(house.getAddress());
		build_type.setText(house.getBuild_type());
		floor.setText(house.getFloor() + "层");
		property.setText(house.getProperty() + "年");
		wuye_fee.setText(house.getWuye_fee());
		wuye_company.setText(house.getWuye_company());
		developer.setText(house.getDeveloper());
		wuye_type.setText(house.getWuye_type());
		sale_address.setText(house.getSale_address());
		investor.setText(house.getInvestor());
		linkman.setText(house.getLinkman());
		mobile.setText(house.getMobile());
		price.setText(house.getPrice());
		visited.setText("已有" + house.getVisited() + "人浏览");
	}

	public void initBanner() {
		// The inflated group view is handed to the adapter and added under viewgroup;
		// onPageSelected later looks up RadioButtons through the adapter's getIndicator.
		View view = LayoutInflater.from(this).inflate(R.layout.group, null);
		pagerAdapter = new HouseIntroductionAdapter(this, images, view, 4);
		viewgroup.addView(view);

		// 启动轮播器
		pager.setAdapter(pagerAdapter);

		// Keeps every page alive off screen, so rotation does not rebuild page views; with 5
		// images the limit is 5.
		pager.setOffscreenPageLimit(images.size());

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				synchronized (pager) {
					// Stores the page, whether it was swiped or set by the handler, so the next
					// ScrollTask step continues from it.
					currentItem = position;// 获取当前轮播位置
				}
				// 轮播小点样式变化
				if (pagerAdapter != null) {
					ViewGroup vg = pagerAdapter.getIndicator();
					if (vg != null) {
						// Checks the indicator button at the same index as the page; a missing
						// indicator or child is skipped.
						RadioButton rbt = (RadioButton) vg.getChildAt(position);
						if (rbt != null) {
							rbt.setChecked(true);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title.setText("新房");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);

		frame = findViewById(R.id.image_frame);
		LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) frame
				.getLayoutParams();
		// Sizes the banner frame to full screen width and to the 640:475 height computed in
		// onCreate.
		param.height = item_height;
		param.width = width;
		frame.setLayoutParams(param);
		viewgroup = (LinearLayout) findViewById(R.id.viewGroup);
		pager = (ViewPager) findViewById(R.id.viewpager);
		name = (TextView) findViewById(R.id.salecontent_name);
		status = (TextView) findViewById(R.id.salecontent_status);
		time = (TextView) findViewById(R.id.salecontent_time);
		area = (TextView) findViewById(R.id.salecontent_area);
		cheap_note = (TextView) findViewById(R.id.salecontent_cheap_note);
		start_date = (TextView) findViewById(R.id.salecontent_start_date);
		give_date = (TextView) findViewById(R.id.salecontent_give_date);
		address = (TextView) findViewById(R.id.salecontent_address);
		type = (TextView) findViewById(R.id.salecontent_type);
		build_type = (TextView) findViewById(R.id.salecontent_build_type);
		floor = (TextView) findViewById(R.id.salecontent_floor);
		decoration = (TextView) findViewById(R.id.salecontent_decoration);
		property = (TextView) findViewById(R.id.salecontent_property);
		wuye_fee = (TextView) findViewById(R.id.salecontent_wuye_fee);
		wuye_company = (TextView) findViewById(R.id.salecontent_wuye_company);
		developer = (TextView) findViewById(R.id.salecontent_developer);
		wuye_type = (TextView) findViewById(R.id.salecontent_wuye_type);
		sale_address = (TextView) findViewById(R.id.salecontent_sale_address);
		investor = (TextView) findViewById(R.id.salecontent_investor);
		linkman = (TextView) findViewById(R.id.salecontent_linkman);
		mobile = (TextView) findViewById(R.id.salecontent_mobile);
		price = (TextView) findViewById(R.id.salecontent_price);
		visited = (TextView) findViewById(R.id.salecontent_visited);
		default_img = (ImageView) findViewById(R.id.sale_setdefault);
	}

	@Override
	protected void getExras() {
		// The house id that onCreate sends to houseSaleGet.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		mobile.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;
		case R.id.salecontent_mobile:
			HemaButtonDialog btndialog = new HemaButtonDialog(mContext);
			// Both the dialog text and the dialed number come from the mobile field as shown,
			// which setUI fills from the House.
			btndialog.setText(mobile.getText().toString());
			btndialog.setLeftButtonText("取消");
			btndialog.setRightButtonText("呼叫");
			btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					// 跳转拨号页面
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in, and the user still
					// has to place the call, so no call permission is needed.
					Uri data = Uri.parse("tel:" + mobile.getText());
					intent.setData(data);
					startActivity(intent);
					btndialog.cancel();
				}

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					btndialog.cancel();
				}
			});
			btndialog.show();
			break;

		default:
			break;
		}
	}

}
