/*
 * Lets the user pick an avatar from a grid filled by the server and returns the choice to the
 * calling activity as the "imgurl" extra. onCreate requests the predefined avatar list. On success
 * the items are appended to imgs, and a new GridShowAvasterAdapter is set on the grid. The right
 * title button reads the adapter's selection and finishes with RESULT_OK, while the left one
 * finishes without setting a result. Progress and failure callbacks do nothing.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.GridShowAvasterAdapter;
import com.welvatro.dingda.model.ImageItem;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.utils.DingDaUtil;

import java.util.ArrayList;

public class EditAvaster extends DemoActivity implements View.OnClickListener{
	private TextView title;
	private ImageButton left;
	private ImageButton button_title_right;
	private GridView gridView;
	private User user;
	private GridShowAvasterAdapter adapter = null;
private ArrayList<ImageItem> imgs = new ArrayList<ImageItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.edit_avaster);
		super.onCreate(savedInstanceState);
		user = DemoApplication.getInstance().getCurrentUser();
		getNetWorker().predefine_avatar_list();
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
		// Every success reply is treated as the avatar list, because the code here issues only
		// that one request; the cast is unchecked.
		HemaPageArrayResult<ImageItem> sResult = ((HemaPageArrayResult<ImageItem>)baseResult);
		imgs.addAll(sResult.getObjects());
		// The adapter is created here and not in findView, so it stays null until the list
		// arrives, which onClick tests for.
		adapter = new GridShowAvasterAdapter(mContext, imgs);
		gridView.setAdapter(adapter);
	}

	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		left = (ImageButton) findViewById(R.id.button_title_left);
		button_title_right = (ImageButton) findViewById(R.id.button_title_right);
		gridView = (GridView) findViewById(R.id.gridview);
		title.setText("编辑头像");
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		button_title_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			Intent intent = new Intent();
			// A non-empty selection is passed through DingDaUtil.copy before it is returned. An
			// empty string is returned as is, so the caller receives "" when nothing was picked,
			// as also before the avatars have arrived.
			if (adapter == null) {
				intent.putExtra("imgurl", "");
			} else if(adapter.getImgurl().length()!=0){
				intent.putExtra("imgurl", DingDaUtil.copy(mContext,adapter.getImgurl()));
			}else{
			intent.putExtra("imgurl", adapter.getImgurl());
			}
			// RESULT_OK is set in all three cases, including an empty selection, so the caller has
			// to check the extra for an empty string itself.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
