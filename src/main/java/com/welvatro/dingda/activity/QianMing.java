/*
 * Lets the user type a signature (extra "tag" 1) or a description (tag 2) of at most 30 characters
 * and returns it to the caller. The title follows the tag; any other tag leaves the title as the
 * layout has it. A TextWatcher keeps a remaining-character count in the shared field other and
 * trims text typed past the limit. The right button refuses empty input with a dialog; otherwise
 * it sets RESULT_OK with the text under extra "sign" and finishes. The left button finishes
 * without setting a result.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * Describe: 个人签名以及描述的类
 * 
 */
public class QianMing extends DemoActivity implements
		android.view.View.OnClickListener {
	private int tag;
	private ImageButton left;
	private TextView titleText;
	private EditText edit;
	private ImageButton right;
	private TextView textcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qianming);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		right = (ImageButton) findViewById(R.id.button_title_right);
		left = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		switch (tag) {
		case 1:
			titleText.setText("签名");
			break;

		case 2:
			titleText.setText("描述");
			break;
		}
		edit = (EditText) findViewById(R.id.qianming_edit);
		textcount = (TextView) findViewById(R.id.qianming_count);
	}

	@Override
	protected void getExras() {
		// Defaults to 1, so without the extra the page acts as the signature editor.
		tag = getIntent().getIntExtra("tag", 1);
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		edit.addTextChangedListener(new OnTextChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// Nothing is returned to the caller until isNull accepts the text.
			if (isNull(edit.getText().toString())) {
				showTextDialog("输入内容不能为空");
			} else {
				Intent intent = new Intent();
				intent.putExtra("sign", edit.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Characters still allowed out of 30; it is negative only between an over-long change and its
	 * trimming.
	 */
	private int other = 30;

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// The trimming delete in onTextChanged runs this watcher again before other is
			// recomputed, so this call sees the negative value and warns.
			if (other >= 0) {
				textcount.setText(other + "");
			} else {
				showTextDialog("输入内容超出了字数限制");
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, typing 32 characters gives -2, and the last 2 characters of the text
			// just typed or pasted are removed.
			other = 30 - edit.getText().length();
			if (other >= 0) {
				textcount.setText(other + "");
			} else {
				edit.getText().delete(start + count + other, start + count);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// After a trim, the nested pass has already set other to 0, so the counter ends at 0
			// rather than at the negative value.
			textcount.setText(other + "");
		}

	}
}
