/*
 * Fills a four-column grid with the FACES entries and adds it to the given view, which must be a
 * ViewGroup or the cast throws. Tapping the last entry reports a delete. Any other tap sends that
 * entry's text to the listener as a SpannableString. Taps are ignored while no listener is set.
 */
package com.welvatro.hm_FrameWork.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * 表情面板：把几个表情和删除键放进传入的面板视图(须为ViewGroup)，
 * 表情以文字代码[..]插入
 */
public class SelectFaceHelper {
	/**
	 * The last entry must stay the delete key, because the click handler treats position length
	 * minus 1 as delete. New faces go before it.
	 */
	private static final String[] FACES = { "[微笑]", "[大笑]", "[害羞]", "[难过]",
			"[生气]", "[惊讶]", "[点赞]", "删除" };
	private OnFaceOprateListener listener;

	public SelectFaceHelper(Context context, View faceToolView) {
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, FACES));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listener == null)
					return;
				// With eight entries, position 7 deletes and positions 0 to 6 insert a face.
				if (position == FACES.length - 1)
					listener.onFaceDeleted();
				else
					listener.onFaceSelected(new SpannableString(FACES[position]));
			}
		});
		((ViewGroup) faceToolView).addView(grid);
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
