/*
 * Settings screen logic: it shows the image cache size and an update hint, and routes each tapped
 * row to clearing caches, opening the advice or usage pages, checking for a new version, sharing,
 * or logging out. onCreate reads the application's startup data into sysInitInfo and weburl.
 * needUpdate compares the server's latest Android version with the installed one and stores the
 * outcome in hasUpGrade for showUpdateDialog. Logout is a network round trip: onClick sends the
 * request, and callBackForServerSuccess clears saved state and returns to Login. Cache clearing
 * runs in ClearTask, off the UI thread.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.CustomView.ShareDialog;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.DingDaUpGrade;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.SysInitInfo;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.utils.DingDaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 设置界面
 * ClassName:SetActivity
 */
public class SetActivity extends DemoActivity implements View.OnClickListener {

	/**
	 * Startup data from the application; holds the latest Android version and is also passed to
	 * the upgrade helper.
	 */
	private SysInitInfo sysInitInfo;
	private ImageButton left;
	private TextView title;

	private TextView exit, clearCache, advice, instruction, update;
	private User user;
	private TextView share, weixin, pengyouquan, xinlang, cancel, cachesize,
			update_status;
	private PopupWindow popupWindow;
	private View shareview;
	/**
	 * Base web-service address, trimmed of surrounding whitespace; the usage-instructions URL is
	 * built by appending to it.
	 */
	private String weburl;

	/**
	 * Is 1 when the server reports a newer version than the installed one, else 0; written only by
	 * needUpdate and read by showUpdateDialog.
	 */
	private int hasUpGrade = 0;
	private HemaButtonDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place for any view lookup
		// done during the base class's creation.
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		sysInitInfo = getApplicationContext()
				.getSysInitInfo();
		weburl = DemoApplication.getInstance()
				.getSysInitInfo().getSys_web_service().trim();
		// Uses update_status, which is only assigned in findView, so views must already be looked
		// up when this runs.
		needUpdate();
	}

	// 在退出时，调用stopSDK
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 判断是否有新版本
	 */
	private void needUpdate() {
		String sysVersion = sysInitInfo.getAndroid_last_version();
		String version = HemaUtil.getAppVersionForSever(mContext);
		// When a newer version exists, the hint is made visible with that version appended;
		// otherwise only the flag is cleared and the hint's visibility is left unchanged.
		if (HemaUtil.isNeedUpDate(version, sysVersion)) {
			update_status.setVisibility(View.VISIBLE);
			update_status.setText("有最新版本" + sysVersion);
			hasUpGrade = 1;
		} else
			hasUpGrade = 0;

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Each request carries the enum value that identified it, so the switch can tell which
		// call succeeded; only logout is handled.
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:// 普通用户退出
			// 密码置为空
			XtomSharedPreferencesUtil
					.save(mContext, "password", "");
			XtomSharedPreferencesUtil
					.save(mContext, "autoLogin", "auto");
			DemoApplication.getInstance()
					.setCurrentCommunity(null);
			// The login screen is launched first, then XtomActivityManager.finishAll closes the
			// activities it tracks.
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			XtomActivityManager.finishAll();
			break;
		default:
			break;
		}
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
		title.setText("设置");
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		exit = (TextView) findViewById(R.id.set_exit);
		clearCache = (TextView) findViewById(R.id.activity_set_clear);
		advice = (TextView) findViewById(R.id.activity_set_advice);
		instruction = (TextView) findViewById(R.id.activity_set_declare);
		update = (TextView) findViewById(R.id.activity_set_update);
		share = (TextView) findViewById(R.id.activity_set_share);
		// The share popup content is inflated once without a parent, so its buttons are looked up
		// on that view rather than on the activity layout.
		shareview = LayoutInflater.from(SetActivity.this).inflate(
				R.layout.popwindow_share_content, null);
		weixin = (TextView) shareview.findViewById(R.id.share_weixin);
		pengyouquan = (TextView) shareview.findViewById(R.id.share_pengyouquan);
		xinlang = (TextView) shareview.findViewById(R.id.share_xinlang);
		cancel = (TextView) shareview.findViewById(R.id.share_cancel);
		cachesize = (TextView) findViewById(R.id.activity_set_cachesize);
		update_status = (TextView) findViewById(R.id.activity_update_status);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		exit.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		advice.setOnClickListener(this);
		instruction.setOnClickListener(this);
		update.setOnClickListener(this);
		share.setOnClickListener(this);
		weixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		xinlang.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The current user is kept here because the logout request needs its token.
		user = getApplicationContext().getCurrentUser();
		// 获取缓存大小
		long size = XtomImageCache.getInstance(mContext).getCacheSize();
		cachesize.setText(DingDaUtil.transLength(size));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_set_clear:// 清除缓存
			new ClearTask().execute();
			break;
		case R.id.activity_set_advice:// 意见建议
			Intent intent = new Intent(this,SetAdviceActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_set_declare:// 使用说明
			Intent intent1 = new Intent(mContext, WebviewActivity.class);
			intent1.putExtra("titleName", "使用说明");
			intent1.putExtra("urlPath", weburl + "webview?parm=" + "aboutus");
			mContext.startActivity(intent1);
			break;
		case R.id.activity_set_update:// 检查更新
			// The version check runs again before the dialog so that hasUpGrade matches the
			// current startup data.
			needUpdate();
			showUpdateDialog();
			break;
		case R.id.activity_set_share:// 分享
			new ShareDialog(SetActivity.this, "0", "邀请大家安装", null).show();
			break;
		case R.id.set_exit:// 退出登录
			// Only sends the request; clearing state and navigating happen in
			// callBackForServerSuccess once the server confirms.
			getNetWorker().clientLoginout(user.getToken());
			break;
		case R.id.share_cancel:// popwindow
			popupWindow.dismiss();
			break;
		case R.id.nobtn_title_left:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更新信息
	 */
	private void showUpdateDialog() {
		if (hasUpGrade == 1) {
			// The dialog and its listener are built once, so later prompts reuse the same
			// DingDaUpGrade held by that listener.
			if (updateDialog == null) {
				updateDialog = new HemaButtonDialog(mContext);
				updateDialog.setText("您确定更新成最新版本？");
				updateDialog.setLeftButtonText("取消");
				updateDialog.setRightButtonText("更新");
				updateDialog.setRightButtonTextColor(getResources().getColor(
						R.color.green));
				updateDialog.setButtonListener(new ButtonUpdateListener());
			}
			updateDialog.show();
		} else
			showTextDialog("已是最新版本");
	}

	/**
	 * popwindow
	 */
	protected void initPopWindow() {
		// The window is created once with focus enabled and reused on later calls, while the
		// settings below are reapplied each time.
		if (popupWindow == null)
			popupWindow = new PopupWindow(shareview, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty bitmap drawable gives the window a background, which PopupWindow needs on older
		// platforms for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.customAnimation);
		// 显示PopupWindow
		popupWindow.showAtLocation((View) findViewById(R.id.set), Gravity.BOTTOM, 0, 0);
	}

	public void showShare() {  
        OnekeyShare oks = new OnekeyShare();  
        
        // title标题
        oks.setTitle(getResources().getString(R.string.app_name));  
        SysInitInfo initInfo = getApplicationContext().getSysInitInfo();
        String sys_plugins = initInfo.getSys_plugins();
        
        // The same address serves as both the title link and the share URL.
        String path = sys_plugins+"share/sdk.php?id=0";
		// titleUrl是标题的网络链接
        oks.setTitleUrl(path);  
        String text = getApplicationContext().getSysInitInfo().getMsg_invite();
        // text是分享文本
        oks.setText(text);  
        // 图片的本地路径
        oks.setImagePath(initImagePath());
        oks.setFilePath(initImagePath());
        oks.setUrl(path);  
        //快捷分享项目通用主题  
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				XtomToastUtil.showShortToast(mContext, "分享失败");
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				XtomToastUtil.showShortToast(mContext, "分享取消");
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				XtomToastUtil.showShortToast(mContext, "分享成功");
			}
		});
        oks.show(mContext); 
    } 
	private String initImagePath() {
		// Stays null when any step throws, so callers receive null instead of an exception.
		String path = null;
		try {
			String cachePath_internal = XtomFileUtil.getCacheDir(this)
					+ "/images/";
			File dirFile = new File(cachePath_internal);
			if (!dirFile.exists())
				dirFile.mkdirs();
			path = cachePath_internal + "icon" + ".png";
			File file = new File(path);
			// The launcher icon is encoded as PNG at quality 100 only when the file is missing; an
			// existing file is reused as it is.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			path = null;
		}
		log_i("imagePath=" + path);
		return path;
	}

	private class ButtonUpdateListener implements HemaButtonDialog.OnButtonListener {
		private DingDaUpGrade mUp;

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Created on the first confirmation and kept for later ones.
			if(mUp == null)
				mUp = new DingDaUpGrade(mContext);
			mUp.upGrade(sysInitInfo);
		}

	}
	
	private class ClearTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on a worker thread. It clears the image cache, then the voice cache, then releases
		 * the voice player.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			player.release();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts, and dismissed in
			// onPostExecute.
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			showTextDialog("清除完成");
			// The label is set to the formatted length of zero rather than measuring the cache
			// again.
			cachesize.setText(DingDaUtil.transLength(0L));
		}
	}
}
