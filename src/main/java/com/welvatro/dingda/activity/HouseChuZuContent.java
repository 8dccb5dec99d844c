/*
 * Shows the detail page of one rental listing. The id from the launching intent is sent with the
 * user's token in a detail request, and the first returned House fills the text views, a photo
 * banner and a grid of facility icons. Coded fields such as deposit, layout, decoration and sex
 * limit become display strings through fixed arrays. While the activity is started, a background
 * thread advances the shared currentItem every four seconds and posts to a main-thread Handler
 * that moves the ViewPager. The title bar offers back and share, and tapping the phone number
 * opens a dialog that leads to the dialer.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.CustomView.ShareDialog;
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
 * 出租房信息详细内容
 */
public class HouseChuZuContent extends DemoActivity implements View.OnClickListener{
	
	private String id;
	private TextView title;
	private TextView type;
	private ImageButton left;
	private ImageButton right;
	private TextView name;
	private TextView price;
	private TextView time;
	private TextView linkman;
	private TextView phone;
	private TextView address;
	private GridView gridview;
	private TextView discription;
	private TextView visitednum;
	private TextView persontype;
	private ViewPager pager;
	
	private TextView area;
	private TextView tingshi;
	private TextView decoration;
	private TextView sex_limit;
	private ListView selectList;
	private LinearLayout viewgroup;
	private View frame;
	/**
	 * Screen width in pixels; together with item_height it sizes the banner frame in findView.
	 */
	private int width;
	private int item_height;
	
	private House house;
	private User user;
	private HouseIntroductionAdapter pagerAdapter;
	/**
	 * Facility names split from the house's comma-separated device string; deviceAdapter reads it
	 * for its count and for each cell's label.
	 */
	private String[] getdivices;
	
	private ImageView default_img;
	private TextView alert;

	/**
	 * These four arrays turn a 1-based server code into text at index code-1; setUI only indexes
	 * after checking that the code is in range.
	 */
	String[] sexkind = new String[] { "男", "女", "男女不限" };
	String[] decration = new String[] { "精装", "简装" };
	String[] desposttype = new String[]{"押一付三","押一付一"};
	String[] housetype = new String[] { "一室一厅", "两室一厅", "三室一厅", "三室两厅",
			"四室两厅" };
	
	/**
	 * Parallel to devices: the icon for devices[i] is pics[i], so "冰箱" at index 4 shows
	 * R.drawable.chuzu4.
	 */
	int[] pics = new int[] { R.drawable.chuzu1, R.drawable.chuzu2,
			R.drawable.chuzu3, R.drawable.chuzu5, R.drawable.chuzu4,
			R.drawable.chuzu6, R.drawable.chuzu7, R.drawable.chuzu8,
			R.drawable.chuzu9, R.drawable.chuzu10 };
	String[] devices = new String[] { "宽带", "电视", "沙发", "床", "冰箱", "空调",
			"衣柜", "热水器", "洗衣机", "暖气" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_house_chuzu_content);
		
		width = XtomWindowSize.getWidth(this);
		// Keeps a 640:475 aspect ratio for the banner; width 1080 gives 1080*475/640 = 801 after
		// integer division. Both values are set before super.onCreate because findView reads them
		// when sizing the image frame.
		item_height = width * 475/640;
		
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// The reply arrives in callBackForServerSuccess; id was read from the intent in getExras.
		getNetWorker().houseRentGet(user.getToken(), id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The progress dialog brackets each request: it is shown here and dismissed in
		// callAfterDataBack.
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
		// Only the first object of the result is used; house stays null until this point, which is
		// what gates the share button.
		house = iResult.getObjects().get(0);
		// Cleared before refilling so a repeated success does not append duplicate photos to the
		// list that both the banner and ScrollTask read.
		images.clear();
		if(house.getImgItems().size() != 0){
			images.addAll(house.getImgItems());
			initBanner();
		}else{
			pager.setVisibility(View.GONE);
			viewgroup.setVisibility(View.GONE);
			default_img.setVisibility(View.VISIBLE);
		}
		setUI();
	}
	
	public void setUI(){
		name.setText(house.getName());
		
		price.setText(house.getPrice());
		// Deposit "1" selects desposttype[0] and "2" selects desposttype[1]; a null or
		// out-of-range code leaves the view unchanged. Integer.parseInt throws
		// NumberFormatException on non-numeric text, here and in the checks below.
		if(house.getDeposit() != null && Integer.parseInt(house.getDeposit())<3 && Integer.parseInt(house.getDeposit())>0){
			type.setText("(" + desposttype[Integer.parseInt(house.getDeposit())-1] + ")");
		}
		
		time.setText(DingDaUtil.transTimeChat(house.getRegdate()));
		linkman.setText(house.getLinkman());
		phone.setText(house.getMobile());
		address.setText(house.getAddress());
		area.setText(house.getArea() + "㎡");
		// Layout codes 1 to 5 pick housetype[code-1], so "3" gives housetype[2].
		if(house.getType() != null && Integer.parseInt(house.getType())<6 && Integer.parseInt(house.getType())>0){
			tingshi.setText(housetype[Integer.parseInt(house.getType())-1]);
		}
		if(house.getDecoration() != null && Integer.parseInt(house.getDecoration())<3 && Integer.parseInt(house.getDecoration())>0){
			decoration.setText(decration[Integer.parseInt(house.getDecoration())-1]);
		}
		
		if(house.getSex_limit() != null && Integer.parseInt(house.getSex_limit())<4 && Integer.parseInt(house.getSex_limit())>0){
			sex_limit.setText(sexkind[(Integer.parseInt(house.getSex_limit()))-1]);
		}
		
		visitednum.setText("已有" + house.getVisited() + "人浏览");
		// Identity "1" shows 个人; any other value shows 中介.
		if(house.getIdentity().equals("1")){
			persontype.setText("个人");
		}else{
			persontype.setText("中介");
		}
		
	    // Splits on commas, so "床,冰箱" gives two entries and two grid cells.
	    getdivices = house.getDevice().split(",");
		log_i(getdivices.length + "");
		discription.setText(house.getDescription());
		if(getdivices != null && getdivices.length != 0){
			gridview.setAdapter(new deviceAdapter());
		}else{
			gridview.setVisibility(View.GONE);
			alert.setVisibility(View.VISIBLE);
		}
	}
	
	public void initBanner() {
		// The inflated group is passed to the adapter, which exposes its indicator through
		// getIndicator, and is added to viewgroup so it is displayed.
		View group = LayoutInflater.from(this).inflate(R.layout.group, null);
		pagerAdapter = new HouseIntroductionAdapter(this, images, group, 3);
		viewgroup.addView(group);
		pager.setAdapter(pagerAdapter);
		// A limit equal to the photo count keeps every page alive instead of rebuilding pages
		// while scrolling.
		pager.setOffscreenPageLimit(images.size());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// This is the same lock ScrollTask holds, so a swipe and an automatic step do not
				// interleave their updates, and automatic scrolling continues from the page the
				// user chose.
				synchronized (pager) {
					currentItem = position;
				}
				if (pagerAdapter != null) {
					ViewGroup indicator = pagerAdapter.getIndicator();
					if (indicator != null) {
						// Checks the indicator radio button at the selected position, which relies
						// on there being one child per page.
						RadioButton rbt = (RadioButton) indicator
								.getChildAt(position);
						if (rbt != null) {
							rbt.setChecked(true);
						}
					}
				}
			}
		});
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
		title = (TextView) findViewById(R.id.text_title);
		title.setText("出租房");
		type = (TextView) findViewById(R.id.type);
		frame = findViewById(R.id.image_frame);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();
		params.height = item_height;
		params.width = width;
		frame.setLayoutParams(params);
		
		left = (ImageButton) findViewById(R.id.button_title_left);
		right = (ImageButton) findViewById(R.id.button_title_right);
		viewgroup = (LinearLayout) findViewById(R.id.viewGroup);
		pager = (ViewPager) findViewById(R.id.viewpager);
		name = (TextView) findViewById(R.id.chuzucontent_name);
		discription = (TextView) findViewById(R.id.chuzucontent_description);
		visitednum = (TextView) findViewById(R.id.chuzucontent_visited);
		price = (TextView) findViewById(R.id.chuzucontent_price);
		persontype = (TextView) findViewById(R.id.chuzucontent_persontype);
		time = (TextView) findViewById(R.id.chuzucontent_time);
		linkman = (TextView) findViewById(R.id.chuzucontent_linkman);
		phone = (TextView) findViewById(R.id.chuzucontent_linkphone);
		gridview = (GridView) findViewById(R.id.gridview);
		
		address = (TextView) findViewById(R.id.chuzu_content_address);
		area = (TextView) findViewById(R.id.chuzu_content_area);
		tingshi = (TextView) findViewById(R.id.chuzu_content_kind);
		decoration = (TextView) findViewById(R.id.chuzu_content_zhuangxiu);
		sex_limit = (TextView) findViewById(R.id.chuzu_content_sex_limit);
		
		default_img = (ImageView) findViewById(R.id.sale_setdefault);
		alert = (TextView) findViewById(R.id.none_alert);
	}

	@Override
	protected void getExras() {
		// The listing id is used both for the detail request and for the share dialog.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		phone.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.button_title_left:
			finish();
			break;
		case R.id.chuzucontent_linkphone:
			// The dialog shows the number with cancel and call buttons. Call opens the dialer
			// through ACTION_DIAL with a tel: URI, which lets the user confirm rather than placing
			// the call directly.
			final HemaButtonDialog btndialog = new HemaButtonDialog(mContext);
			btndialog.setText(phone.getText().toString());
			btndialog.setLeftButtonText("取消");
			btndialog.setRightButtonText("呼叫");
			btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + phone.getText());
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
		case R.id.button_title_right:
			// house is null until the detail request succeeds, so share does nothing before then.
			if (house != null) {
				ShareDialog shareDialog = new ShareDialog(this, id, house.getAddress(),null);
				shareDialog.show();
			}
			break;
		}
	}
	
	/**
	 * Adapter for the facility grid, with one cell per entry of getdivices; each recycled view
	 * keeps its ViewHolder under the TAG_VIEWHOLDER key.
	 */
	public class deviceAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return getdivices==null?0:getdivices.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_chuzu_gridview_item, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
			}
			// Linear search for the entry in devices; on a match, the icon comes from pics at the
			// same index.
			for(int i=0;i<devices.length;i++){
				if(getdivices[position].equals(devices[i])){
					holder.img.setBackgroundResource(pics[i]);
					holder.text.setText(getdivices[position]);
				}
			}
			return convertView;
		}
		
		private void findView(View view, ViewHolder holder) {
			holder.img = (ImageView) view.findViewById(R.id.device_img);
			holder.text = (TextView) view.findViewById(R.id.device_name);
		}
		
		private class ViewHolder {
			ImageView img;
			TextView text;
		}
		
	}

	// 轮播页面
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Index of the banner page. onPageSelected writes it on the UI thread and ScrollTask writes it
	 * on its executor thread, both under the pager lock.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	
	@Override
	public void onStart() {
		currentItem = 0;
		// A fresh executor is created on each start, since one that has been shut down cannot take
		// new tasks. The first step comes 4 seconds after start, then one every 4 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
				TimeUnit.SECONDS);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		// Stops further scheduled steps while the activity is stopped.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch the ViewPager, which the executor thread must not do.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		};
	};

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Locking pager orders this read and update of currentItem with the UI-thread writes in
			// onPageSelected.
			synchronized (pager) {
				System.out.println("currentItem: " + currentItem);
				// With one photo or none there is nothing to scroll.
				if (images.size() > 1) {
					// Wraps around: with 3 photos, index 2 advances to 0.
					currentItem = (currentItem + 1) % images.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

}
