// Stands in for the xtom base framework's image loader: loads XtomImageTasks on background threads.
package xtom.frame.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import xtom.frame.image.cache.XtomImageCache;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

public class XtomImageWorker {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "XtomImageWorker");
			thread.setDaemon(true);
			return thread;
		}
	});
	// The last task given for each view (touched on the UI thread only): a recycled list row shows its newest image.
	private static final WeakHashMap<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public XtomImageWorker(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/** Loads the task's URL (through the cache) or local file, then calls task.setBitmap on the UI thread. */
	public void loadImage(final XtomImageTask task) {
		latest.put(task.imageView, task);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(task);
				if (bitmap == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (latest.get(task.imageView) != task)
							return;
						latest.remove(task.imageView);
						task.setBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(XtomImageTask task) {
		try {
			File file;
			if (task.url != null) {
				file = XtomImageCache.getInstance(context).getFile(task.url.toString());
				if (!file.exists())
					download(task.url, file);
			} else {
				file = new File(task.path);
			}
			Bitmap bitmap = decode(file.getPath(), task.size);
			if (bitmap == null && task.url != null)
				file.delete();
			return bitmap;
		} catch (IOException e) {
			Log.w("XtomImageWorker", "image not loaded: " + (task.url != null ? task.url : task.path), e);
			return null;
		}
	}

	private static void download(URL url, File file) throws IOException {
		File dir = file.getParentFile();
		dir.mkdirs();
		File tmp = File.createTempFile("img", ".tmp", dir);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file))
				throw new IOException("cannot write " + file);
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	private static Bitmap decode(String path, XtomImageTask.Size size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= size.width && options.outHeight / (sample * 2) >= size.height)
				sample *= 2;
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
