/*
 * Shows the signed-in user's profile (nickname, signature, avatar) and a notice badge, and opens
 * other screens from its rows. onCreate requests the user's data and onResume requests the notice
 * count, both with the current user's token. Replies arrive in callBackForServerSuccess, which
 * switches on the request type: CLIENT_GET replaces the user and redraws the profile through
 * setData, and NOTICE_COUNT_GET shows or hides the badge. When the profile screen returns
 * RESULT_OK, the user is fetched again and the same path repeats.
 */
package com.welvatro.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.DemoFragmentActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.ChangePwd;
import com.welvatro.dingda.activity.Collection;
import com.welvatro.dingda.activity.LifePay;
import com.welvatro.dingda.activity.MyNeighbor;
import com.welvatro.dingda.activity.MyXiaoXi;
import com.welvatro.dingda.activity.Myhouse;
import com.welvatro.dingda.activity.Myinfo;
import com.welvatro.dingda.activity.SetActivity;
import com.welvatro.dingda.model.NoticeCount;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class Myfragement extends DemoFragment implements View.OnClickListener {
	private RoundedImageView avaster;
	private TextView myPinglun;// 我的评论
	private TextView mysend;// 我发出的条
	private TextView neighbor;// 我的邻居

	private TextView collection;// 我的收藏

	private TextView home;// 我的房屋

	private TextView jiaofei;// 我的缴费

	private TextView setpwd;// 修改密码

	private TextView set;// 设置

	private TextView nakename;// 昵称

	private TextView sign;// 个性签名
	private LinearLayout minelayout;
	private Intent intent;
	/**
	 * Starts as the application's current user and is replaced by each CLIENT_GET result; every
	 * request takes its token and id from here.
	 */
	private User user;
	private ImageView xiaoxi;
	private NoticeCount notice;
	private TextView count;
	private int i=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mine);
		super.onCreate(savedInstanceState);
		// The current user must exist by now, since its token and id are read at once.
		user = DemoApplication.getInstance().getCurrentUser();
		getNetWorker().clientGet(user.getToken(), user.getId());
	}
	
	@Override
	public void onResume() {
	 // Runs on every resume, so the badge is refreshed after returning from any screen this
	 // fragment opened.
	 getNetWorker().getNoticeCount(user.getToken());
		super.onResume();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> sResult = (HemaArrayResult<User>) baseResult;
			// Assumes the result holds at least one user and uses only the first.
			user = sResult.getObjects().get(0);
			((DemoFragmentActivity) getActivity()).getApplicationContext()
					.setUser(user);
			setData();
			break;

		case NOTICE_COUNT_GET:
			HemaArrayResult<NoticeCount> tResult = (HemaArrayResult<NoticeCount>) baseResult;
			notice = tResult.getObjects().get(0);
			// Null or a value of -1 or less hides the badge, a non-zero value shows it, and 0
			// hides it; for example "3" shows it and "0" hides it. Only visibility changes here,
			// never the badge text. A non-numeric total makes parseInt throw
			// NumberFormatException.
			if(notice.getTotal()==null||Integer.parseInt(notice.getTotal())<=-1){
				count.setVisibility(View.GONE);
			}else if(Integer.parseInt(notice.getTotal())!=0){
				count.setVisibility(View.VISIBLE);
		
			}else{
				count.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// The server answered but reported failure, so its own message is shown.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// No usable response came back, so a fixed message is shown instead.
		showTextDialog("出错");
	}

	@Override
	protected void findView() {
		collection = (TextView) findViewById(R.id.my_collect);
		home = (TextView) findViewById(R.id.my_home);
		jiaofei = (TextView) findViewById(R.id.my_jiaofei);
		neighbor = (TextView) findViewById(R.id.my_neighbor);
		setpwd = (TextView) findViewById(R.id.my_setpwd);
		set = (TextView) findViewById(R.id.My_set);
		mysend = (TextView) findViewById(R.id.mine_send);
		myPinglun = (TextView) findViewById(R.id.mine_pinglun);
		nakename = (TextView) findViewById(R.id.my_nickname);
		sign = (TextView) findViewById(R.id.my_text);
		minelayout = (LinearLayout) findViewById(R.id.mine_ln);
		avaster = (RoundedImageView) findViewById(R.id.my_logo);
		xiaoxi = (ImageView) findViewById(R.id.mine_xiaoxi);
		count=(TextView)findViewById(R.id.count);

	}

	@Override
	protected void setListener() {
		collection.setOnClickListener(this);
		home.setOnClickListener(this);
		jiaofei.setOnClickListener(this);
		neighbor.setOnClickListener(this);
		setpwd.setOnClickListener(this);
		set.setOnClickListener(this);
		minelayout.setOnClickListener(this);
		mysend.setOnClickListener(this);
		myPinglun.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.mine_xiaoxi:
			intent = new Intent(getActivity(), MyXiaoXi.class);
			startActivity(intent);
			break;
		case R.id.mine_ln:
			intent = new Intent(getActivity(), Myinfo.class);
			intent.putExtra("userid", user.getId());
			// Request code 1 is what onActivityResult checks to refetch the user after profile
			// edits.
			startActivityForResult(intent, 1);
			break;
		case R.id.my_neighbor:

			intent = new Intent(getActivity(), MyNeighbor.class);
			startActivity(intent);
			break;
		// The sent and comment rows reuse the neighbor and collection screens, passing kind 3 and
		// 4; the plain rows open those screens without the extra.
		case R.id.mine_send:
			intent = new Intent(getActivity(), MyNeighbor.class);
			intent.putExtra("kind", 3);
			startActivity(intent);
			break;
		case R.id.mine_pinglun:
			intent = new Intent(getActivity(), Collection.class);
			intent.putExtra("kind", 4);
			startActivity(intent);
			break;
		case R.id.my_collect:

			intent = new Intent(getActivity(), Collection.class);
			startActivity(intent);
			break;

		case R.id.my_home:

			intent = new Intent(getActivity(), Myhouse.class);
			startActivity(intent);
			break;
		case R.id.my_jiaofei:

			intent = new Intent(getActivity(), LifePay.class);
			startActivity(intent);
			break;
		case R.id.my_setpwd:

			intent = new Intent(getActivity(), ChangePwd.class);
			startActivity(intent);
			break;
		case R.id.My_set:

			intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK result is handled, and super is called only in that case.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				// The reply comes back through the CLIENT_GET branch, which redraws the profile
				// with setData.
				getNetWorker().clientGet(user.getToken(), user.getId());
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * An empty avatar shows the bundled default image, rounded here; otherwise the URL is loaded
	 * at 180 by 180 through ImageTask, which rounds it on arrival. A malformed URL only prints the
	 * stack trace and leaves the current image as it is.
	 */
	protected void setData() {
		nakename.setText(user.getNickname());
		sign.setText(user.getSelfsign());
		if (isNull(user.getAvatar())) {
			Bitmap map = XtomImageUtil.getRoundedCornerBitmap(BitmapFactory
					.decodeResource(getResources(), R.drawable.avaster), 1000);
			avaster.setImageBitmap(map);
		} else {

			try {
				URL url = new URL(user.getAvatar());
				imageWorker.loadImage((new ImageTask(avaster, url, this,
						new XtomImageTask.Size(180, 180))));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Passes every loaded bitmap through getRoundedCornerBitmap before the base class sets it on
	 * the view.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object context,
				Size size) {
			super(imageView, path, context, size);
		}

		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}

	}
}
