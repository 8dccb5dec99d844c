/*
 * Static helpers with no shared state. The time methods go through parse, which returns null for
 * null or malformed text; they then fall back to the input or format the date. copy starts a
 * thread and joins it, so the caller blocks until the copy ends. The other methods are independent
 * unit conversions and a distance formula.
 */
package com.welvatro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

/**
 * Static helpers: server times ("yyyy-MM-dd HH:mm:ss") for display, sizes, dip, distance, and
 * copying an image to a local file.
 */
public class DingDaUtil {

	private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String time) {
		if (time == null)
			return null;
		try {
			// A new SimpleDateFormat per call means no formatter is shared between threads;
			// surrounding spaces are trimmed first.
			return new SimpleDateFormat(SERVER_TIME, Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 聊天式时间：刚刚、x分钟前、今天/昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
	 */
	public static String transTimeChat(String time) {
		Date date = parse(time);
		if (date == null)
			return time == null ? "" : time;
		// A time in the future gives a negative diff, which falls into the first case.
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L)
			return "刚刚";
		// Integer division truncates: 59 minutes 59 seconds gives 59分钟前.
		if (diff < 60 * 60 * 1000L)
			return diff / (60 * 1000L) + "分钟前";
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Day-of-year is compared only within the same year: now on day 100 and then on day 99
			// gives 1, shown as yesterday. Across a year boundary the full date form is used
			// instead.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0)
				return "今天 " + hm;
			if (days == 1)
				return "昨天 " + hm;
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 把服务器时间转成给定格式；无法解析时原样返回
	 */
	public static String TransTime(String time, String pattern) {
		Date date = parse(time);
		if (date == null)
			return time == null ? "" : time;
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 字节数转成 B、KB、MB、GB
	 */
	public static String transLength(long length) {
		// Two decimals: 1536 bytes gives 1.50KB and 1048576 gives 1.00MB.
		DecimalFormat df = new DecimalFormat("0.00");
		if (length < 1024)
			return length + "B";
		if (length < 1024 * 1024)
			return df.format(length / 1024.0) + "KB";
		// 1024*1024*1024 is 2^30, which still fits in an int before it is compared with the long.
		if (length < 1024 * 1024 * 1024)
			return df.format(length / (1024.0 * 1024)) + "MB";
		return df.format(length / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 两点间的球面距离，单位千米，保留两位小数
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine form on a sphere of radius 6378.137 km; points one degree of latitude apart
		// come out at about 111.32.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378.137;
		// Rounds to two decimals: 1.234 km becomes 123.4, rounds to 123, and returns 1.23.
		return Math.round(s * 100) / 100.0;
	}

	/**
	 * Copies the image at imgUrl (a URL or a local path) into a new file in the app's cache and
	 * returns that file's path, or "" when it cannot be had. The network is used on a worker
	 * thread, and the caller waits for it.
	 */
	public static String copy(Context context, final String imgUrl) {
		final File dir = new File(context.getCacheDir(), "avatar");
		dir.mkdirs();
		final File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// A one-element array lets the worker thread report success, and join makes its write
		// visible to this thread.
		final boolean[] done = new boolean[1];
		Thread thread = new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				try {
					// A string containing :// is read through URLConnection with 10 s timeouts;
					// any other string is opened as a local file path.
					if (imgUrl.contains("://")) {
						URLConnection conn = new URL(imgUrl).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						in = conn.getInputStream();
					} else {
						in = new FileInputStream(imgUrl);
					}
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
					// Set only after the last chunk is written, so any exception leaves it false.
					done[0] = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null)
							in.close();
						if (out != null)
							out.close();
					} catch (Exception e) {
						// A failure while closing also counts as a failed copy.
						done[0] = false;
					}
				}
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// If the calling thread is interrupted, the method returns "" without waiting any
			// longer.
			return "";
		}
		if (!done[0]) {
			// The partial or empty file is deleted so a failed copy leaves nothing in the avatar
			// cache directory.
			file.delete();
			return "";
		}
		return file.getPath();
	}
}
