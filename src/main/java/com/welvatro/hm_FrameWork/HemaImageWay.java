/*
 * Starts the gallery picker or the camera for a result under the caller's request codes. For the
 * camera, it first creates a new file path in the temp directory and passes it as the output
 * location. The caller then reads that path with getCameraImage in onActivityResult.
 */
package com.welvatro.hm_FrameWork;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * 选图方式：相册(系统图库)或拍照(存到临时文件)，结果回到activity的onActivityResult
 */
public class HemaImageWay {
	private Activity activity;
	protected int albumRequestCode;
	protected int cameraRequestCode;
	private String cameraImage;

	public HemaImageWay(Activity activity, int albumRequestCode,
			int cameraRequestCode) {
		this.activity = activity;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(it, albumRequestCode);
	}

	public void camera() {
		File dir = new File(XtomFileUtil.getTempFileDir(activity));
		// Makes sure the temp directory exists before the camera is told to write into it.
		dir.mkdirs();
		// Each camera call replaces this path, named by XtomBaseUtil.getFileName plus .jpg.
		cameraImage = new File(dir, XtomBaseUtil.getFileName() + ".jpg")
				.getPath();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
		activity.startActivityForResult(it, cameraRequestCode);
	}

	/** 最近一次拍照的文件路径 */
	public String getCameraImage() {
		return cameraImage;
	}
}
