package com.welvatro.dingda.push;

import xtom.frame.util.XtomSharedPreferencesUtil;
import android.content.Context;

/**
 * Push helpers. No push service is built in, so the channel id is whatever was saved under
 * "channel_id", else "".
 */
public class PushUtils {

	public static String getChannelId(Context context) {
		String channelId = XtomSharedPreferencesUtil.get(context, "channel_id");
		// Callers may rely on a non-null result.
		return channelId == null ? "" : channelId;
	}
}
