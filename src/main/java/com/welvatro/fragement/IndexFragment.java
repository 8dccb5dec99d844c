/*
 * Drives the app's home screen. On create it reads the current user and the cached location city,
 * and either offers to switch the saved city or registers a broadcast receiver to wait for a
 * location fix. Each resume requests the banner list and the notice counts. Banner results fill a
 * ViewPager that a background executor advances every four seconds through a main-thread Handler,
 * and notice counts pick the icon of the fourth circle-menu item. Tapping the lock image checks
 * the current community's auth state and, when allowed, asks the hosting IndexActivity to run
 * Bluetooth, posts an unlock record to the server and plays a lock animation.
 */
package com.welvatro.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.welvatro.CustomView.CircleLayout;
import com.welvatro.CustomView.CustomBtn;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.DingdaLocation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.RenZheng;
import com.welvatro.dingda.activity.SelectHome;
import com.welvatro.dingda.adapter.DeBluetoothAdapter;
import com.welvatro.dingda.adapter.IntroductionAdapter;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.model.Lock;
import com.welvatro.dingda.model.NoticeCount;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xtom.frame.util.XtomWindowSize;

public class IndexFragment extends DemoFragment implements View.OnClickListener {
	private int[] mItemImgs;
	private CircleLayout mCircleMenuLayout;
	private DeBluetoothAdapter leDeviceListAdapter;
	private ListView bluelist;
	private View frame, pop;
	private ImageView lockbtn;
	private AnimationDrawable anim;
	private LinearLayout viewgroup;
	private ScheduledExecutorService scheduledExecutorService;
	private IntroductionAdapter pagerAdapter;
	private ViewPager pager;
	private PopupWindow popwindow;
	private User user;
	private BluetoothSocket socket;
	private Handler mHandler;
	private int item_height, width;
	/**
	 * Banner items shared by the network callback, initBanner, the executor's ScrollTask and the
	 * main-thread handler; callBackForServerSuccess replaces its whole contents before the pager
	 * is rebuilt.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private boolean mScanning = false;
	private Lock lock;
	private Boolean connected, connecting;
	private TextView title;
	/**
	 * Counts lock taps that started Bluetooth. At 0 the next tap calls blueTooth() on the
	 * activity. It only goes up when getIsbleable() is true, and it returns to 0 when Bluetooth is
	 * off or no scan is running.
	 */
	private int clocknum = 0;
	/**
	 * Index of the banner page to show. ScrollTask writes it on the executor thread,
	 * onPageSelected writes it on the main thread, and the handler reads it.
	 */
	private int currentItem = 0;
	private int clicknum = 0;
	private String zhiling;
	private String[] zhilings = { "4142420d0a", "4143430d0a", "4142430d0a",
			"4143420d0a" };
	private IndexActivity indexactivity;
	private String locationCity;
	private NoticeCount notice;
	private Double latitude, longitude;
	private LoacationReceiver LoacationReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set and the banner size is computed before super.onCreate, so both are
		// ready when the base class looks up views. With a width of 1080 the banner height is 1080
		// * 306 / 640 = 516 after integer division, which keeps a 640:306 ratio.
		setContentView(R.layout.fragment_index);
		width = XtomWindowSize.getWidth(getActivity());
		item_height = width * 306 / 640;
		user = ((DemoFragmentActivity) getActivity()).getApplicationContext()
				.getCurrentUser();
		super.onCreate(savedInstanceState);
		getLocationCity();
	}

	@Override
	public void onPause() {
		// Shutting down stops the periodic scroll task, so no page switches are posted while the
		// fragment is paused.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onPause();
	}

	/**
	 * Uses the location already held by DingdaLocation when there is one. The receiver registers
	 * only while locationCity is still empty, and it is kept in a field so onDestroy can
	 * unregister it.
	 */
	private void getLocationCity() {
		AMapLocation location = DingdaLocation.getInstance().getaMapLocation();
		if (location != null) {
			locationCity = location.getCity();
			DemoApplication.getInstance().setLatitude(location.getLatitude());
			DemoApplication.getInstance().setLongitude(location.getLongitude());
			ifCurrentCity(locationCity);
		}
		// 定位数据为空，注册广播
		if (isNull(locationCity)) {
			DemoApplication application = DemoApplication.getInstance();
			String action = application.getPackageName() + ".location";
			IntentFilter mFilter = new IntentFilter(action);
			LoacationReceiver = new LoacationReceiver();
			getActivity()
					.registerReceiver(LoacationReceiver, mFilter);

		}
	}

	// 广播接收器，接收定位信息
	private class LoacationReceiver extends BroadcastReceiver {
		/**
		 * Saves the new city and coordinates straight into DemoApplication without asking, unlike
		 * ifCurrentCity, which prompts before changing a saved city.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			DemoApplication application = DemoApplication.getInstance();
			String realAction = application.getPackageName() + ".location";
			String action = intent.getAction();
			if (realAction.equals(action)) {
				AMapLocation location = DingdaLocation.getInstance()
						.getaMapLocation();
				locationCity = location.getCity();
				DemoApplication.getInstance().saveCityName(locationCity);
				DemoApplication.getInstance().setLatitude(
						location.getLatitude());
				DemoApplication.getInstance().setLongitude(
						location.getLongitude());
			}

		}
	}

	/**
	 * An empty city does nothing. With no saved city, a fixed default city name is saved and no
	 * dialog appears. Only a saved city that differs from the located one opens the dialog, and
	 * just its right button stores the located city.
	 */
	public void ifCurrentCity(final String city) {
		if (city.length() != 0) {
			if (DemoApplication.getInstance().getCityName() != null) {
				Boolean bool = DemoApplication.getInstance().getCityName()
						.equals(city);
				if (!bool) {
					final HemaButtonDialog btndialog = new HemaButtonDialog(
							getActivity());
					btndialog.setText("定位到您当前城市为" + city + ",是否切换？");
					btndialog.setLeftButtonText("取消");
					btndialog.setRightButtonText("确定");
					btndialog
							.setButtonListener(new HemaButtonDialog.OnButtonListener() {

								@Override
								public void onRightButtonClick(
										HemaButtonDialog dialog) {
									DemoApplication.getInstance().saveCityName(
											city);
									btndialog.cancel();
								}

								@Override
								public void onLeftButtonClick(
										HemaButtonDialog dialog) {
									btndialog.cancel();

								}
							});

					btndialog.show();

				}

			} else {
				DemoApplication.getInstance().saveCityName("济南市");
			}

		}
	}

	@Override
	public void onDestroy() {
		if (LoacationReceiver != null)
			getActivity().unregisterReceiver(LoacationReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// initBanner creates a new executor on every successful banner response, so the old one is
		// stopped first; otherwise each resume would add another four-second scroller.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		getNetWorker().bannerList(user.getToken(), "1", "0");
		getNetWorker().getNoticeCount(user.getToken());
		// The title prefers the community the user picked and falls back to the community stored
		// on the user.
		if (DemoApplication.getInstance().getCurrentCommunity() != null)
			title.setText(DemoApplication.getInstance().getCurrentCommunity()
					.getCurrent_community_name());
		else
			title.setText(user.getCommunity_name());
		super.onResume();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only the banner request shows a progress dialog; callAfterDataBack closes it for the
		// same request type.
		switch (information) {
		case BANNER_LIST:
			showProgressDialog("加载中");
			break;
		default:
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
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			HemaPageArrayResult<ImageItem> iResult = (HemaPageArrayResult<ImageItem>) baseResult;
			images.clear();
			images.addAll(iResult.getObjects());
			initBanner();
			break;
		// Reads only the first NoticeCount. Any count other than the string "0" marks the notices
		// unread and shows the red icon on circle-menu child 3. Because the counts are compared as
		// text, "00" would also count as unread.
		case NOTICE_COUNT_GET:
			HemaArrayResult<NoticeCount> tResult = (HemaArrayResult<NoticeCount>) baseResult;
			notice = tResult.getObjects().get(0);
			if (!notice.getGonggao_count().equals("0")
					|| !notice.getZixun_count().equals("0")) {
				DemoApplication.getInstance().setIfread(true);
				if (mCircleMenuLayout.getChildAt(3) != null)
					((ImageView) mCircleMenuLayout.getChildAt(3).findViewById(
							R.id.id_circle_menu_item_image))
							.setImageResource(R.drawable.reddefaultkey);
			} else {
				DemoApplication.getInstance().setIfread(false);
				if (mCircleMenuLayout.getChildAt(3) != null)
					((ImageView) mCircleMenuLayout.getChildAt(3).findViewById(
							R.id.id_circle_menu_item_image))
							.setImageResource(R.drawable.defaultkey);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only banner and unlock-record failures show the server's message; other request types
		// fail without feedback.
		switch (information) {
		case BANNER_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case OPENLOCK_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Any transport-level failure shows the same generic error dialog, whatever the request
		// was.
		showTextDialog("出错！");
	}

	@Override
	protected void findView() {
		mHandler = new Handler();
		indexactivity = ((IndexActivity) getActivity());
		title = (TextView) findViewById(R.id.text_title);
		lockbtn = (ImageView) findViewById(R.id.lock_img);
		frame = findViewById(R.id.image_frame);
		// The banner frame is resized to the full window width and the height from onCreate.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
		params.height = item_height;
		params.width = width;
		frame.setLayoutParams(params);
		// All five circle-menu items start with the same icon; callBackForServerSuccess later
		// swaps the one at index 3.
		mItemImgs = new int[] { R.drawable.defaultkey, R.drawable.defaultkey,
				R.drawable.defaultkey, R.drawable.defaultkey,
				R.drawable.defaultkey };
		mCircleMenuLayout = (CircleLayout) findViewById(R.id.circle);
		viewgroup = (LinearLayout) findViewById(R.id.viewGroup);
		pager = (ViewPager) findViewById(R.id.first_viewpager);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs);
		mCircleMenuLayout.setDemoApplication(DemoApplication.getInstance());
	}

	@Override
	protected void setListener() {
		lockbtn.setOnClickListener(this);
		title.setOnClickListener(this);
	}

	public void initBanner() {
		// A fresh header view is inflated and handed to the adapter, which exposes its indicator
		// radio buttons for onPageSelected.
		viewgroup.removeAllViews();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.group,
				null);
		pagerAdapter = new IntroductionAdapter(getActivity(), images, view, 0);
		viewgroup.addView(view);
		pager.setAdapter(pagerAdapter);
		// Setting the offscreen limit to the image count keeps every banner page alive, so
		// wrapping from the last page to the first does not rebuild pages.
		pager.setOffscreenPageLimit(images.size());
		currentItem = 0;
		// The first automatic switch happens 4 seconds after loading, then one every 4 seconds.
		if (images.size() > 1) {// 多于1，才会循环跳转
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4,
					4, TimeUnit.SECONDS);

		}
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The range check stops a position outside the current list from being stored as
				// currentItem.
				if (position < images.size()) {
					currentItem = position;
				}
				if (pagerAdapter != null) {
					ViewGroup indicator = pagerAdapter.getIndicator();
					if (indicator != null) {
						// Indicator buttons are matched to pages by child index, so page 2 checks
						// the third radio button.
						RadioButton rbt = (RadioButton) indicator
								.getChildAt(position);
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

	/**
	 * Runs on the executor thread and only works out the next index. The page change itself is
	 * posted to handler, because the ViewPager must be changed on the main thread. With 3 images
	 * and currentItem 2, (2 + 1) % 3 = 0, which wraps to the first page.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (pager) {
				System.out.println("currentItem: " + currentItem);
				if (images.size() > 1) {// 多于1，才会循环跳转
					currentItem = (currentItem + 1) % images.size();
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_img:
			mCircleMenuLayout.setPressed(true);
			// No current community or isAuth "0" asks the user to verify the community, "1" means
			// verification is pending, and any other value goes on to unlocking.
			if (DemoApplication.getInstance().getCurrentCommunity() == null
					|| DemoApplication.getInstance().getCurrentCommunity()
					.getIsAuth().equals("0")) {
				final HemaButtonDialog btndialog = new HemaButtonDialog(
						getActivity());
				btndialog.setText("通过小区认证后才可以使用该功能");
				btndialog.setLeftButtonText("取消");
				btndialog.setRightButtonText("去认证");
				btndialog
						.setButtonListener(new HemaButtonDialog.OnButtonListener() {

							@Override
							public void onRightButtonClick(HemaButtonDialog dialog) {
								Intent intent = new Intent(getActivity(),
										RenZheng.class);
								startActivity(intent);
								btndialog.cancel();
							}

							@Override
							public void onLeftButtonClick(HemaButtonDialog dialog) {
								btndialog.cancel();
							}
						});
				btndialog.show();
			} else if (DemoApplication.getInstance().getCurrentCommunity()
					.getIsAuth().equals("1")) {
				final CustomBtn btndialog = new CustomBtn(getActivity());
				btndialog.setText("正在认证中，暂不能开锁");
				btndialog.setLeftButtonText("我知道了");
				btndialog.setLeftButtonTextColor(getResources().getColor(
						R.color.green));
				btndialog.setButtonListener(new CustomBtn.OnButtonListener() {

					@Override
					public void onLeftButtonClick(CustomBtn dialog) {
						btndialog.cancel();
					}
				});
				btndialog.show();
			} else {
				// The animation stops and the circle menu is released after 1380 ms, and the
				// static lock image returns at 2000 ms. Both delays are posted for every allowed
				// tap, whichever branch below runs.
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (anim != null)
							anim.stop();
						mCircleMenuLayout.setPressed(false);
					}
				}, 1380);
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						lockbtn.setImageResource(R.drawable.lock);
					}
				}, 2000);
				if (clocknum == 0) {
					// On the first tap the activity starts Bluetooth, and the unlock is recorded
					// on the server with a 14-digit timestamp in the pattern yyyyMMddHHmmss.
					indexactivity.blueTooth();
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String date = sDateFormat.format(new Date());
					getNetWorker().openclock_add(user.getToken(), date);
					if (indexactivity.getIsbleable()) {
						clocknum++;
					} else {
						clocknum = 0;
					}
					// The scan needs time to start, so after 500 ms the animation plays only if
					// the activity reports that it is scanning.
					title.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (indexactivity.ismScanning()) {
								lockbtn.setImageResource(R.drawable.lock_anim);
								anim = (AnimationDrawable) lockbtn
										.getDrawable();
								anim.start();
							}
						}
					}, 500);
				} else if (indexactivity.ismScanning()) {
					// Later taps while scanning reconnect by calling disconnect then connect,
					// record another unlock and always animate after 500 ms.
					indexactivity.disconnect();
					indexactivity.connect();
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String date = sDateFormat.format(new Date());
					getNetWorker().openclock_add(user.getToken(), date);
					title.postDelayed(new Runnable() {
						@Override
						public void run() {
							lockbtn.setImageResource(R.drawable.lock_anim);
							anim = (AnimationDrawable) lockbtn.getDrawable();
							anim.start();
						}
					}, 500);

				} else {
					// Nothing is scanning, so clocknum returns to 0 and the next tap starts again
					// from blueTooth().
					clocknum = 0;
					Toast.makeText(getActivity(), "正在搜索蓝牙设备",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.text_title:
			// Tapping the title opens the community picker.
			Intent intent = new Intent(getActivity(), SelectHome.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (currentItem < images.size()) {
				pager.setCurrentItem(currentItem);
			}
		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK refreshes the title, and only when a current
		// community is set; other results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (DemoApplication.getInstance().getCurrentCommunity() != null)
					title.setText(DemoApplication.getInstance()
							.getCurrentCommunity().getCurrent_community_name());
				break;
			default:
				break;
			}
		}
	}

	protected void start() {
		// Starts the lock animation only if it exists and is not already playing, then shows a
		// toast and logs the duration of frame index 5 and the total frame count.
		if (anim != null && anim.isRunning() == false) {
			anim.start();
			Toast.makeText(getActivity(), "开始播放", Toast.LENGTH_SHORT).show();
			Log.i("main",
					"index 为5的帧持续时间为：" + anim.getDuration(5) + "毫秒");
			Log.i("main", "当前AnimationDrawable一共有" + anim.getNumberOfFrames()
					+ "帧");

		}
	}

	protected void stop() {
		// Stops the lock animation only while it is playing, so calling stop twice shows the toast
		// only once.
		if (anim != null && anim.isRunning() == true) {
			anim.stop();
			Toast.makeText(getActivity(), "停止播放", Toast.LENGTH_SHORT).show();
		}
	}
}
