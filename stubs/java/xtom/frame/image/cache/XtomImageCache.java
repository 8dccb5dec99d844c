// Stands in for the xtom base framework (xtom.frame.image.cache.XtomImageCache): downloaded images kept as files in the app cache.
package xtom.frame.image.cache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import xtom.frame.util.XtomFileUtil;
import android.content.Context;

public class XtomImageCache {
	private final File dir;

	private XtomImageCache(Context context) {
		dir = new File(XtomFileUtil.getCacheDir(context), "image_cache");
	}

	/** The cache of this context's app (it holds no state beyond its folder). */
	public static XtomImageCache getInstance(Context context) {
		return new XtomImageCache(context);
	}

	/** The cache file for url (it may not exist yet). */
	public File getFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Bytes taken by the cached images. */
	public long getCacheSize() {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				size += file.length();
		return size;
	}

	public void deleteCache() {
		File[] files = dir.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}
}
