// Stands in for the xtom base framework (xtom.frame.util.XtomImageUtil): bitmap helpers.
package xtom.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class XtomImageUtil {

	/** A copy of bitmap with corners of the given radius (0: square; a large radius gives a circle). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = Math.min(radius, Math.min(w, h) / 2f);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/**
	 * Writes a JPEG copy of the image at srcPath, shrunk to fit maxWidth x maxHeight, into saveDir
	 * and returns its path; the source is left alone.
	 */
	public static String compressPictureWithSaveDir(String srcPath, int maxHeight, int maxWidth,
			int quality, String saveDir, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null)
			throw new IOException("无法读取图片: " + srcPath);
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		File out = new File(dir, XtomBaseUtil.getFileName() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos))
				throw new IOException("图片压缩失败: " + srcPath);
		} finally {
			fos.close();
			bitmap.recycle();
		}
		return out.getAbsolutePath();
	}
}
