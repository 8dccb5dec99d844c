/*
 * Shows the user's communities, with the default one in a list header and the rest as rows. When a
 * current user exists, onCreate requests the default community. Every reply to that request,
 * whether success, server failure or data failure, then requests the full list, so the two calls
 * always run in that order. Tapping a row opens RenzhengManager with that community's id. The
 * footer's add text opens AddHouse, and the title's left button closes the screen.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.MyHouseAdapter;
import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class Myhouse extends DemoActivity implements View.OnClickListener {
 
	private ImageButton left;
	private TextView addhouse;
	private TextView title;
	private ListView selectList;
	/**
	 * Backs both the adapter and the row click lookup. It is cleared and refilled on each list
	 * reply, so row indexes always match what is shown.
	 */
	private ArrayList<Community> Communities=new ArrayList<Community>();
	private MyHouseAdapter adapter;
	private TextView name;
	private TextView content;
	private ImageView img;
	private User user;
	/**
	 * Set only when the default reply holds at least one object. setUi reads it, and before that
	 * it is null.
	 */
	private Community defaultCommunity;
	private View footer;
	private View header;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myhouse_list);
		super.onCreate(savedInstanceState);
		user=getApplicationContext().getCurrentUser();
		// With no current user nothing is requested, and the list and header stay empty. The
		// failure callbacks also read user's token, but they only run after a request that needed
		// a user.
		if (user != null) {
			getNetWorker().getDefaultCommunity(user.getToken());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
					// Every request shows this dialog, and callAfterDataBack dismisses it, so the
					// two chained requests show it twice in turn.
					showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
			cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
			DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case MY_COMMUNITY_GET:
				HemaArrayResult<Community> iResult = (HemaArrayResult<Community>)baseResult;
				Communities.clear();
				Communities.addAll(iResult.getObjects());
				// A new adapter is built on each reply over the same Communities list.
				adapter=new MyHouseAdapter(this,Communities);
				selectList.setAdapter(adapter);
				break;
			case DEFAULT_COMMUNITY:
				HemaArrayResult<Community> DefaultResult=(HemaArrayResult<Community>)baseResult;
				// A null or empty reply leaves the header blank. Only the first object is used,
				// even when more come back.
				if(DefaultResult.getObjects()!=null&&DefaultResult.getObjects().size()>0){
					defaultCommunity=DefaultResult.getObjects().get(0);
					setUi();
				}
				// The full list is requested only from here and from the failure callbacks.
				getNetWorker().getCommunity(user.getToken());
				break;

			default:
				break;
			}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		// Without the default community the full list is still requested, as after an empty reply.
		if (netTask.getHttpInformation() == DemoHttpInformation.DEFAULT_COMMUNITY) {
			getNetWorker().getCommunity(user.getToken());
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取失败");
		if (netTask.getHttpInformation() == DemoHttpInformation.DEFAULT_COMMUNITY) {
			getNetWorker().getCommunity(user.getToken());
		}
	}

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title.setText("我的小区");
		left=(ImageButton) findViewById(R.id.nobtn_title_left);
		selectList=(ListView) findViewById(R.id.select_home_list);
		footer=getLayoutInflater().inflate(R.layout.add_myhouse_footerview, null);
		addhouse=(TextView) footer.findViewById(R.id.select_home_add);
		// The header shows the default community that setUi fills; it comes ahead of the rows.
		header=getLayoutInflater().inflate(R.layout.select_home_header, null);
		name=(TextView) header.findViewById(R.id.houses_sale_goods_infor);
		content=(TextView) header.findViewById(R.id.houses_sale_goods_infor1);
		img=(ImageView) header.findViewById(R.id.houses_sale_img);
		// The header's search row serves SelectHome only.
		header.findViewById(R.id.etsearch).setVisibility(View.GONE);
		// Passing false makes the header and footer not selectable, so item clicks come only from
		// community rows.
		selectList.addHeaderView(header,null,false);
		selectList.addFooterView(footer,null,false);
		
	    selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(Myhouse.this,RenzhengManager.class);
				// Position counts the header ahead of the rows.
				intent.putExtra("id", Communities.get(position - selectList.getHeaderViewsCount()).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * Fills the header from defaultCommunity, so it must only run after that field is set. A
	 * non-empty image path is loaded at a target size of 180 by 180. A malformed URL only prints
	 * the trace, and the image stays unchanged.
	 */
	private void setUi(){
		name.setText(defaultCommunity.getName());
		content.setText(defaultCommunity.getAddress());
		String path=defaultCommunity.getImgurl();
		if(!isNull(path)){
			try {
				URL url=new URL(path);
				imageWorker.loadImage(new ImageTask(img,url, Myhouse.this,new XtomImageTask.Size(180, 180)));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		addhouse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, because one listener serves both the footer's add text and the
		// title's back button.
		switch (v.getId()) {
		case R.id.select_home_add:
			Intent intent=new Intent(this,AddHouse.class);
			startActivity(intent);
			break;
		case R.id.nobtn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Both constructors pass straight through, and only the bitmap handling differs.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
				Size targetSize) {
			super(imageView, path, context, targetSize);
		}

		public ImageTask(ImageView imageView, URL path, Object context,
				Size targetSize) {
			super(imageView, path, context, targetSize);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounds the corners with radius 100 before the bitmap is displayed.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100));
		}
	}
}
