// Stands in for the xtom base framework (xtom.frame.image.load.XtomImageTask): one image to load into a view.
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class XtomImageTask {
	final ImageView imageView;
	final URL url;
	final String path;
	final Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.path = null;
		this.size = size;
	}

	public XtomImageTask(ImageView imageView, String path, Object context) {
		this(imageView, path, context, null);
	}

	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this.imageView = imageView;
		this.url = null;
		this.path = path;
		this.size = size;
	}

	/** Called on the UI thread with the loaded image. */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** The size the image is down-sampled to (at least this big). */
	public static class Size {
		final int width;
		final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
