/*
 * Starts at most one update download per instance through the system DownloadManager. It then
 * registers a receiver on the application context that waits for this download's completion
 * broadcast. The receiver clears the busy state, unregisters itself and, if the file exists, opens
 * the system installer for it. A null or blank address, or a download already in progress, only
 * shows a toast.
 */
package com.welvatro.dingda;

import xtom.frame.util.XtomToastUtil;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.welvatro.dingda.model.SysInitInfo;

/**
 * Downloads the new version (android_update_url) with the system DownloadManager, whose
 * notification shows the progress, then hands the downloaded APK to the system installer.
 */
public class DingDaUpGrade {

	/**
	 * MIME type for the request and for the installer intent.
	 */
	private static final String APK = "application/vnd.android.package-archive";

	private Context mContext;
	/**
	 * -1 means idle; otherwise it holds the id returned by enqueue until the matching completion
	 * arrives. It belongs to this instance, so a separate instance is not blocked by it.
	 */
	private long downloadId = -1;

	public DingDaUpGrade(Context mContext) {
		this.mContext = mContext;
	}

	public void upGrade(SysInitInfo info) {
		String url = info == null ? null : info.getAndroid_update_url();
		if (url == null || url.trim().length() == 0) {
			XtomToastUtil.showShortToast(mContext, "下载地址无效");
			return;
		}
		if (downloadId != -1) {
			XtomToastUtil.showShortToast(mContext, "正在下载新版本");
			return;
		}
		// The application context outlives the calling screen, so the receiver and the install
		// launch still work after that screen closes.
		final Context app = mContext.getApplicationContext();
		final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
		request.setTitle(app.getString(R.string.app_name));
		request.setDescription("正在下载新版本");
		request.setMimeType(APK);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadId = dm.enqueue(request);
		XtomToastUtil.showShortToast(mContext, "正在下载新版本");
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// ACTION_DOWNLOAD_COMPLETE fires for every download on the device; other ids are
				// ignored.
				if (id != downloadId)
					return;
				// Unregisters on the first matching broadcast, so it acts only once.
				app.unregisterReceiver(this);
				downloadId = -1;
				// Null when the download failed or its file is gone. The state is already reset,
				// so upGrade can be tried again.
				Uri uri = dm.getUriForDownloadedFile(id);
				if (uri == null) {
					XtomToastUtil.showShortToast(app, "下载失败");
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri, APK);
				// NEW_TASK is needed to start an activity from a non-activity context; the URI
				// grant lets the installer read the downloaded file.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				app.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From Tiramisu on, the overload with an export flag is used. Exported lets the download
		// service's broadcast reach this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else
			app.registerReceiver(receiver, filter);
	}
}
