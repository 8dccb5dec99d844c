/*
 * Logs instead of sharing, then reports success to a set callback on the main thread; ShareSDK
 * really shares.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Stand-in for ShareSDK's OnekeyShare. There is no sharing service here: show() posts nothing,
 * logs what would have been shared and tells the callback, on the main thread, that the share is
 * done.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Ignored here, as are the theme and dialog-mode setters.
	 */
	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setFilePath(String filePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		final Platform p = new Platform(platform);
		Log.i("OnekeyShare", "share to " + platform + ": " + title + " / " + text + " / "
				+ (url != null ? url : titleUrl));
		if (callback == null)
			return;
		final PlatformActionListener listener = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
