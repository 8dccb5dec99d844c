/*
 * A bottom-anchored share sheet inflated from a layout. Its three platform buttons and its cancel
 * button all go to one click handler. Picking a platform closes the sheet first, then builds a
 * OnekeyShare request whose title link and link are the same path, built from the plugin base
 * address stored in DemoApplication. Each outcome reported by the share callback is shown as a
 * short toast; clicking anything else only cancels the sheet.
 */
package com.welvatro.CustomView;

import java.util.HashMap;

import xtom.frame.util.XtomToastUtil;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.Blog;

/**
 * The share sheet (微信, 朋友圈, 新浪, 取消) at the bottom of the screen. A platform button hands
 * the share to ShareSDK's OnekeyShare: the link sys_plugins + "share/sdk.php?id=" + id (id "0" is
 * the app invite), the given text, and the post's first image if there is one.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String id;
	private String content;
	/**
	 * May be null; it is used only to pick the share image.
	 */
	private Blog blog;

	public ShareDialog(Context context, String id, String content, Blog blog) {
		super(context);
		this.mContext = context;
		this.id = id;
		this.content = content;
		this.blog = blog;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so the window layout set below decides the sheet's size.
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_share_content, null);
		view.findViewById(R.id.share_weixin).setOnClickListener(this);
		view.findViewById(R.id.share_pengyouquan).setOnClickListener(this);
		view.findViewById(R.id.share_xinlang).setOnClickListener(this);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(view);
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom gravity plus the MATCH_PARENT width below makes the sheet span the screen's
		// bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.customAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			share("Wechat");
			break;
		case R.id.share_pengyouquan:
			share("WechatMoments");
			break;
		case R.id.share_xinlang:
			share("SinaWeibo");
			break;
		// Handles share_cancel and any other view that reaches this listener.
		default:
			cancel();
			break;
		}
	}

	private void share(String platform) {
		// The sheet is cancelled before the share starts, so it is already gone whatever the
		// share's outcome.
		cancel();
		ShareSDK.initSDK(mContext);
		// Requires that setSysInitInfo has already been called on DemoApplication; otherwise
		// getSysInitInfo returns null. For example, with id "7" the path ends in
		// "share/sdk.php?id=7".
		String path = DemoApplication.getInstance().getSysInitInfo().getSys_plugins()
				+ "share/sdk.php?id=" + id;
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		oks.setTitle(mContext.getResources().getString(R.string.app_name));
		oks.setTitleUrl(path);
		oks.setText(content);
		oks.setUrl(path);
		// Checks for null and for an empty list before calling get(0). With no blog or no images,
		// the share carries only the title, text and link.
		if (blog != null && blog.getImgItems() != null && blog.getImgItems().size() > 0)
			oks.setImageUrl(blog.getImgItems().get(0).getImgurl());
		// The callbacks only show toasts using the dialog's context; nothing else is updated once
		// the share ends.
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
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				XtomToastUtil.showShortToast(mContext, "分享成功");
			}
		});
		oks.show(mContext);
	}
}
