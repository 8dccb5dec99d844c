/*
 * Builds its layout in code: a centred message above two equal-width buttons labelled cancel and
 * confirm by default. Clicks pass this dialog to an optional listener. The setters change the
 * texts and the right button's colour after construction.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带文字和左右两个按钮的对话框；点击按钮只通知监听器，由监听器关闭对话框
 */
public class HemaButtonDialog extends Dialog {
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		super(context);
		// This call must come before the setContentView below, because a window feature can't be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels: at density 2.0, pad is 32 px and the bottom padding is half of it, 16
		// px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(16);
		textView.setPadding(0, pad, 0, pad);
		root.addView(textView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		leftButton.setText("取消");
		rightButton = new Button(context);
		rightButton.setText("确定");
		// Width 0 with weight 1 on each button splits the row evenly between them.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks do nothing and the dialog stays open.
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
			}
		});
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/**
	 * Each method receives the dialog so the listener can dismiss it.
	 */
	public interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}
}
