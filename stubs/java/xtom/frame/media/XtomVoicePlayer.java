// Stands in for the xtom base framework (xtom.frame.media.XtomVoicePlayer): only its voice cache and release are used.
package xtom.frame.media;

import java.io.File;

import xtom.frame.util.XtomFileUtil;
import android.content.Context;

public class XtomVoicePlayer {
	private static XtomVoicePlayer instance;
	private final Context context;

	private XtomVoicePlayer(Context context) {
		this.context = context;
	}

	public static synchronized XtomVoicePlayer getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app)
			instance = new XtomVoicePlayer(app);
		return instance;
	}

	/** Deletes the cached voice files. */
	public void deleteCache() {
		File[] files = new File(XtomFileUtil.getCacheDir(context), "voice_cache").listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
	}

	/** Lets go of the player; the next getInstance makes a new one. */
	public void release() {
		synchronized (XtomVoicePlayer.class) {
			if (instance == this)
				instance = null;
		}
	}
}
