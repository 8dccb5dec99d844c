/*
 * Shows a row of tag buttons for choosing what kind of post to create. setListener sends every
 * button to onClick, which opens the matching posting screen with an integer "tag" extra and then
 * finishes this screen. The title-left button only closes the screen. The network callbacks
 * required by DemoActivity are left empty because this screen sends no requests.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 选择标签
 */

public class SelectTag extends DemoActivity implements
		View.OnClickListener {

	private TextView title,add;
	private ImageButton left;

	private Button share,sale,market,chuzu,activity;
	private ListView selectList;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views are already inflated if the base
		// class looks them up from its own onCreate, for example through findView.
		setContentView(R.layout.activity_select_tag);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
        title=(TextView) findViewById(R.id.text_title);
        title.setText("选择标签");

        left=(ImageButton) findViewById(R.id.nobtn_title_left);
        // Field names and ids do not line up here: chuzu is bound to tag_sale and sale to
        // tag_sale1. Keep this in mind when changing the onClick cases, which are keyed by id.
        share=(Button) findViewById(R.id.tag_share);
        sale=(Button) findViewById(R.id.tag_sale1);
        market=(Button) findViewById(R.id.tag_market);
        chuzu=(Button) findViewById(R.id.tag_sale);
        activity=(Button) findViewById(R.id.tag_activity);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		activity.setOnClickListener(this);
		share.setOnClickListener(this);
		sale.setOnClickListener(this);
		market.setOnClickListener(this);
		chuzu.setOnClickListener(this);
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each posting branch passes a fixed value under the key "tag": 1 for share, 2 for
		// activity, 3 for tag_sale (opens PostHouseChuZu), 4 for tag_sale1 (opens
		// PosthouseActivity) and 5 for market.
		switch (v.getId()) {
		//按钮点击事件
			case R.id.tag_share:
				intent = new Intent(SelectTag.this,
						PostActivity.class);
				intent.putExtra("tag", 1);
				startActivity(intent);
				// Calling finish() right after startActivity takes this picker off the back stack,
				// so backing out of the posting screen skips it.
				finish();
				break;
				case R.id.tag_activity:
					intent = new Intent(SelectTag.this,
							PostActivity.class);
					intent.putExtra("tag", 2);
					startActivity(intent);
					finish();
					break;
				case R.id.tag_sale://出租
					intent = new Intent(SelectTag.this,
							PostHouseChuZu.class);
					intent.putExtra("tag", 3);
					startActivity(intent);
					finish();
					break;
				case R.id.tag_sale1://出售
					intent = new Intent(SelectTag.this,
							PosthouseActivity.class);
					intent.putExtra("tag", 4);
					startActivity(intent);
					finish();
					break;
				case R.id.tag_market:
					intent = new Intent(SelectTag.this,
							PostActivity.class);
					intent.putExtra("tag", 5);
					startActivity(intent);
					finish();
					break;
				case R.id.select_home_add:
					intent=new Intent(SelectTag.this,
							AddHouse.class);
					startActivity(intent);
					finish();
					break;

				case R.id.nobtn_title_left:
					finish();
					break;


		}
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
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
											int failedType) {

	}
}
