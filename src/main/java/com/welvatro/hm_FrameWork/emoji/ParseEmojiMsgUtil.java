/*
 * Returns the input text as a plain string; the context is not used.
 */
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;

/**
 * 表情在输入框中即为文字代码[..]，发送时直接取文字
 */
public class ParseEmojiMsgUtil {

	public static String convertToMsg(CharSequence text, Context context) {
		return text.toString();
	}
}
