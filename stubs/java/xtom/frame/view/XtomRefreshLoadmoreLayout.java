// Stands in for the xtom base framework (xtom.frame.view.XtomRefreshLoadmoreLayout): pull to refresh, pull up at the end to load more.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds one content view (the list). Dragging down while the content is at its top starts a refresh;
 * dragging up while it is at its end starts a load-more (when loadmoreable). One start per gesture.
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener listener;
	private boolean loadmoreable = true;
	private final TextView refreshHint;
	private final TextView loadmoreHint;
	private final float distance;
	private float downY;
	private boolean started;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		distance = 40 * getResources().getDisplayMetrics().density;
		refreshHint = hint("正在刷新…");
		loadmoreHint = hint("正在加载…");
	}

	private TextView hint(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, (int) (distance / 4), 0, (int) (distance / 4));
		view.setBackgroundColor(0xeeffffff);
		return view;
	}

	private void show(TextView hint, int gravity) {
		if (hint.getParent() == null)
			addView(hint, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		hint.setVisibility(VISIBLE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			started = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !started && listener != null
				&& getChildCount() > 0) {
			View content = getChildAt(0);
			float dy = ev.getY() - downY;
			if (dy > distance && !content.canScrollVertically(-1)) {
				started = true;
				show(refreshHint, Gravity.TOP);
				listener.onStartRefresh(this);
			} else if (dy < -distance && loadmoreable && !content.canScrollVertically(1)) {
				started = true;
				show(loadmoreHint, Gravity.BOTTOM);
				listener.onStartLoadmore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnStartListener(OnStartListener listener) {
		this.listener = listener;
	}

	/** The refresh has ended (safe to call when none is running). */
	public void refreshSuccess() {
		refreshHint.setVisibility(GONE);
	}

	/** The load-more has ended (safe to call when none is running). */
	public void loadmoreSuccess() {
		loadmoreHint.setVisibility(GONE);
	}

	/** The refresh has failed: it ends (safe to call when none is running). */
	public void refreshFailed() {
		refreshHint.setVisibility(GONE);
	}

	/** The load-more has failed: it ends (safe to call when none is running). */
	public void loadmoreFailed() {
		loadmoreHint.setVisibility(GONE);
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}
