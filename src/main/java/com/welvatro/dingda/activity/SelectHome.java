/*
 * Lets the signed-in user choose which residential community is current. On create it asks the
 * server for the user's default community; the success handler shows it in the list header and
 * then requests the user's own communities, whose handler in turn requests the community list for
 * the city, so the three loads run one after another. The list adapter is rebuilt from both lists
 * once the city list arrives. Tapping the header or calling setcurrent asks for confirmation and
 * then sends the chosen id; a successful save stores the new current community and closes the
 * screen after a one-second pause.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.DingdaLocation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.SelectHomeAdapter;
import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.CurrentCommunity;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageTask.Size;
import xtom.frame.util.XtomImageUtil;

public class SelectHome extends DemoActivity implements OnClickListener
{

	private TextView title, content, add, go_add, name, addhouse;
	private ImageView img;
	private TextView etsearch;
	private ImageButton left;
	private Community defaultCommunity;
	private View header, footer, default_house;
	private ListView selectList;
	private SelectHomeAdapter adapter;
	/**
	 * The user's own communities, refilled on each MY_COMMUNITY_GET success and passed to the
	 * adapter as its first list.
	 */
	private ArrayList<Community> Communities = new ArrayList<Community>();
	/**
	 * Communities returned for the city by COMMUNITY_LIST, passed to the adapter as its second
	 * list.
	 */
	private ArrayList<Community> zhoubian = new ArrayList<Community>();
	private User user;
	/**
	 * City used for the community list query; read from the application, possibly replaced by the
	 * last location fix, and set to a fixed default when still empty at query time.
	 */
	private String city;

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_select_home);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		city = DemoApplication.getInstance().getCityName();
		// Without a user nothing is requested, so the header and list stay empty.
		if (user != null)
		{
			getNetWorker().getDefaultCommunity(user.getToken());
		}

		// Only an empty, non-null city falls back to the last location fix; a null city is left
		// for the fixed default used later.
		if (city != null && city.length() == 0)
		{
			getLocationCity();
		}
	}

	/**
	 * Reads the last fix held by DingdaLocation; when there is none, city and the stored
	 * coordinates stay unchanged. On a fix it also records latitude and longitude in the
	 * application.
	 */
	private void getLocationCity()
	{
		AMapLocation aMapLocation = DingdaLocation.getInstance().getaMapLocation();
		if (aMapLocation != null)
		{
			this.city = aMapLocation.getCity();
			DemoApplication.getInstance().setLatitude(aMapLocation.getLatitude());
			DemoApplication.getInstance().setLongitude(aMapLocation.getLongitude());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
	{
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		// Only the two requests made with a visible wait dialog show one; the city list and the
		// save request show none here.
		switch (information)
		{
		case MY_COMMUNITY_GET:
		{
			showProgressDialog("加载中");
		}
			break;
		case DEFAULT_COMMUNITY:
		{
			showProgressDialog("加载中");
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
	{
		// Cancels the dialog opened in callBeforeDataBack for the same two request types.
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
		case MY_COMMUNITY_GET:
		{
			cancelProgressDialog();
		}
			break;
		case DEFAULT_COMMUNITY:
		{
			cancelProgressDialog();
		}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult)
	{
		HemaArrayResult<Community> iResult;
		HemaPageArrayResult<Community> zhouBianResult;
		HemaArrayResult<CurrentCommunity> Result;
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
		case MY_COMMUNITY_GET:
		{
			iResult = (HemaArrayResult<Community>) baseResult;
			// Clearing first keeps a repeated reply from duplicating entries in the list.
			Communities.clear();
			Communities.addAll(iResult.getObjects());
			// An empty result reveals the header's add link so the user can register a house.
			if (Communities.size() == 0)
			{
				go_add.setVisibility(View.VISIBLE);
			}
			// When city is null or empty as isNull judges it, the fixed default city is written
			// back into the field and queried instead, so later requests use the same city.
			if (!isNull(city))
			{
				getNetWorker().getCommunitylist(user.getToken(), city, "", "0");
			}
			else
			{
				city = "济南市";
				getNetWorker().getCommunitylist(user.getToken(), city, "", "0");
			}

		}
			break;
		case COMMUNITY_LIST:
		{
			zhouBianResult = (HemaPageArrayResult<Community>) baseResult;
			zhoubian.clear();
			zhoubian.addAll(zhouBianResult.getObjects());
			// A new adapter is built on every reply rather than notifying the old one; both lists
			// are passed by reference.
			adapter = new SelectHomeAdapter(SelectHome.this, Communities, zhoubian);
			selectList.setAdapter(adapter);

		}
			break;
		case SELECT_COMMUNITY_SAVE:
		{
			Result = (HemaArrayResult<CurrentCommunity>) baseResult;
			// Only the first returned entry is used, both as the current community and as the
			// source of the saved name and id.
			if (Result.getObjects() != null)
			{
				getApplicationContext().setCurrentCommunity(Result.getObjects().get(0));
				saveHomeName(Result.getObjects().get(0).getCurrent_community_name());
				saveHomeId(Result.getObjects().get(0).getCurrent_community_id());
				showProgressDialog("正在为您切换");
				// The dialog is kept up for 1000 ms before finishing, using the title view only to
				// post the delayed task on the UI thread.
				title.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						cancelProgressDialog();
						// The calling activity sees a successful switch.
						setResult(RESULT_OK);
						finish();
					}
				}, 1000);

			}
		}
			break;
		case DEFAULT_COMMUNITY:
		{
			iResult = (HemaArrayResult<Community>) baseResult;
			// With no default community the header keeps its layout defaults, but the next request
			// is still sent.
			if (iResult.getObjects() != null && iResult.getObjects().size() > 0)
			{
				defaultCommunity = iResult.getObjects().get(0);
				setUi();
			}
			// the user's own communities are loaded after the default one
			getNetWorker().getCommunity(user.getToken());
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult)
	{
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
		case MY_COMMUNITY_GET:
		{
			showTextDialog(baseResult.getMsg());
		}
			break;
		case COMMUNITY_LIST:
		{
			showTextDialog(baseResult.getMsg());

		}
			break;
		case SELECT_COMMUNITY_SAVE:
		{
			showTextDialog(baseResult.getMsg());
		}
			break;
		case DEFAULT_COMMUNITY:
		{
			showTextDialog(baseResult.getMsg());
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType)
	{
		showTextDialog("数据加载失败");
	}

	/**
	 * Image loader task that rounds the corners of the loaded bitmap with a radius of 100 before
	 * handing it to the base class for display.
	 */
	private class ImageTask extends XtomImageTask
	{
		public ImageTask(ImageView imageView, String url, Object object, Size size)
		{
			super(imageView, url, object, size);
		}

		public ImageTask(ImageView imageView, URL url, Object object, Size size)
		{
			super(imageView, url, object, size);
		}

		/**
		 * 对获取到的Bitmap切圆角处理后再显示
		 */
		@Override
		public void setBitmap(Bitmap bitmap)
		{
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 100);
			super.setBitmap(bitmap);
		}
	}

	@Override
	protected void findView()
	{
		title = (TextView) this.findViewById(R.id.text_title);
		title.setText("小区选择");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		selectList = (ListView) findViewById(R.id.select_home_list);
		add = (TextView) findViewById(R.id.select_home_add);
		header = getLayoutInflater().inflate(R.layout.select_home_header, null);
		name = (TextView) header.findViewById(R.id.houses_sale_goods_infor);
		default_house = header.findViewById(R.id.default_house);
		content = (TextView) header.findViewById(R.id.houses_sale_goods_infor1);
		go_add = (TextView) header.findViewById(R.id.go_add);
		img = (ImageView) header.findViewById(R.id.houses_sale_img);
		etsearch = (TextView) header.findViewById(R.id.etsearch);
		footer = getLayoutInflater().inflate(R.layout.add_myhouse_footerview, null);
		addhouse = (TextView) footer.findViewById(R.id.select_home_add);
		// Header and footer are added as non-selectable before any adapter is set; the adapter
		// arrives only with the COMMUNITY_LIST reply.
		selectList.addHeaderView(header, null, false);
		selectList.addFooterView(footer, null, false);

	}

	/**
	 * Fills the header from defaultCommunity, which must already be set. The image loads only when
	 * the path is non-empty and parses as a URL; a malformed path is printed and the image is left
	 * as is.
	 */
	private void setUi()
	{
		name.setText(defaultCommunity.getName());
		content.setText(defaultCommunity.getAddress());
		String path = defaultCommunity.getImgurl();
		if (!isNull(path))
		{
			try
			{
				URL url = new URL(path);
				// The image is requested at 180 by 180 and passed through ImageTask for rounded
				// corners.
				imageWorker.loadImage(new ImageTask(img, url, this, new Size(180, 180)));
			} catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void getExras()
	{
	}

	@Override
	protected void setListener()
	{
		left.setOnClickListener(this);
		addhouse.setOnClickListener(this);
		go_add.setOnClickListener(this);
		etsearch.setOnClickListener(this);
		// Tapping the header row asks for confirmation before making the default community
		// current; cancelling only closes the dialog.
		default_house.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final HemaButtonDialog btndialog = new HemaButtonDialog(mContext);
				btndialog.setText("切换到该小区吗？");
				btndialog.setLeftButtonText("取消");
				btndialog.setRightButtonText("确定");
				btndialog.setButtonListener(new OnButtonListener()
				{
					@Override
					public void onRightButtonClick(HemaButtonDialog dialog)
					{
						getNetWorker().setCurrentCommunity(user.getToken(), defaultCommunity.getId());
						btndialog.cancel();
					}

					@Override
					public void onLeftButtonClick(HemaButtonDialog dialog)
					{
						btndialog.cancel();
					}
				});
				btndialog.show();
			}
		});
	}

	/**
	 * The footer's add link and the header's add link share the same outcome as the search field:
	 * each opens AddHouse.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.nobtn_title_left:
			finish();
			break;
		case R.id.select_home_add:
		case R.id.go_add:
			Intent intent = new Intent(this, AddHouse.class);
			startActivity(intent);
			break;
		case R.id.etsearch:
			Intent intent1 = new Intent(this, AddHouse.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the same confirmation dialog as the header row, but for the given community id;
	 * confirming sends the request to make that community current and closes the dialog.
	 */
	public void setcurrent(final String communityId)
	{
		final HemaButtonDialog btndialog = new HemaButtonDialog(mContext);
		btndialog.setText("切换到该小区吗？");
		btndialog.setLeftButtonText("取消");
		btndialog.setRightButtonText("确定");
		btndialog.setButtonListener(new OnButtonListener()
		{
			@Override
			public void onRightButtonClick(HemaButtonDialog dialog)
			{
				getNetWorker().setCurrentCommunity(user.getToken(), communityId);
				btndialog.cancel();
			}

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog)
			{
				btndialog.cancel();
			}
		});
		btndialog.show();
	}
}
