/*
 * Builds a one-button message dialog in code: a white, rounded, vertical LinearLayout holding a
 * centred message, a thin divider and a full-width button. Callers set the message, the button
 * text and colour, and optionally a listener before showing it. Each click goes to the listener,
 * if there is one, and the listener must dismiss the dialog itself; with no listener the click
 * cancels the dialog directly.
 */
package com.welvatro.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with one button. It does not close itself: the button calls the listener,
 * which cancels it (with no listener the button just closes it).
 */
public class CustomBtn extends Dialog {

	/**
	 * Message area that setText writes into.
	 */
	private TextView textView;
	private TextView leftButton;
	/**
	 * Null until setButtonListener is called. It is read at click time, so a listener set after
	 * show still takes effect.
	 */
	private OnButtonListener listener;

	public CustomBtn(Context context) {
		super(context);
		// Must come before setContentView, because window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The sizes below are dp values converted to pixels. For example, at density 2.0 the
		// minimum width of 260 becomes 520 px and the corner radius becomes 16 px.
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setMinimumWidth((int) (260 * d));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * d);
		layout.setBackground(bg);

		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		textView.setPadding((int) (20 * d), (int) (24 * d), (int) (20 * d), (int) (24 * d));
		layout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
		// The height of 1 is in raw pixels and is not scaled by density, so the divider stays one
		// pixel thick on every screen.
		layout.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

		leftButton = new TextView(context);
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setTextSize(16);
		leftButton.setText("确定");
		leftButton.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onLeftButtonClick(CustomBtn.this);
				else
					cancel();
			}
		});
		layout.addView(leftButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		// A transparent window background lets the layout's rounded corners show instead of the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setLeftButtonTextColor(int color) {
		leftButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener listener) {
		this.listener = listener;
	}

	public interface OnButtonListener {
		void onLeftButtonClick(CustomBtn dialog);
	}
}
