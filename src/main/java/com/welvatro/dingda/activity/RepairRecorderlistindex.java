/*
 * Shows the detail of one quick-repair request. onCreate asks the network worker for the record,
 * sending the current user's token and the id from the intent. The success callback takes the
 * first returned record, fills the three-step status timeline through setUI and shows the record's
 * images in a grid. A progress dialog is shown before each response and closed after it. Server
 * and network failures are ignored, so the screen keeps its layout defaults, and the back button
 * closes the screen.
 */
package com.welvatro.dingda.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.ShareshowPic;
import com.welvatro.dingda.model.RepairRecorder;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.utils.DingDaUtil;

public class RepairRecorderlistindex extends DemoActivity implements View.OnClickListener{
	/**
	 * Record on screen; it is set only by a successful response, and setUI reads it, so setUI must
	 * not run before a response has arrived.
	 */
	private RepairRecorder recorder;
	private User user;
	private ImageButton left;
	private TextView title;
	
	private TextView name;
	private TextView phone;
	private TextView itemname;
	private TextView repairname;
	private TextView repairphone;

	private TextView time1,time2,time3;
	/**
	 * Record id taken from the intent extra "id" and sent with the request; it stays null unless
	 * getExras has run before onCreate sends the request.
	 */
	private String id;

	/**
	 * Labels of the three timeline steps (waiting, repairing, repaired); setUI turns the current
	 * step red and the others black.
	 */
	private TextView repairing,repaired,wait_txt;

	/**
	 * Icons of the same three steps; setUI swaps only the current step's icon, and the other two
	 * keep their layout images.
	 */
	private ImageView imgWait,imgRepair,imgRepaired;
	/**
	 * Block holding the repairer's name and phone; it is made visible only once the repair has
	 * started (status "1" or "2").
	 */
	private LinearLayout repairindex_ln;
	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quick_repaireindex);
		super.onCreate(savedInstanceState);
		user=getApplicationContext().getCurrentUser();
		// Without a logged-in user no request is sent, and the screen stays as laid out.
		if(user!=null){
			getNetWorker().getrepair(user.getToken(),id);
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("加载中");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation httpInformation = (DemoHttpInformation) netTask.getHttpInformation();
		HemaArrayResult<RepairRecorder> iResult=(HemaArrayResult<RepairRecorder>) baseResult;
		// Only the first record is shown; an empty result list leaves the screen unfilled.
		if (iResult.getObjects().isEmpty()) {
			return;
		}
		recorder=iResult.getObjects().get(0);
		setUI();
	// The image grid appears only when the record has at least one image; an empty list hides it
	// so no blank grid takes space.
	if (recorder.getImgItems().size()!=0) {
		gridview.setVisibility(View.VISIBLE);
		gridview.setAdapter(new ShareshowPic(mContext, recorder.getImgItems(), 1));
	} else {
		gridview.setVisibility(View.GONE);
	}
		log_i(recorder.toString());
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
	}

	@Override
	protected void findView() {
		title=(TextView) findViewById(R.id.text_title);
		title.setText("快速报修详情");
		left=(ImageButton) findViewById(R.id.nobtn_title_left);
		name=(TextView) findViewById(R.id.repairindex_repaired_name);
		phone=(TextView) findViewById(R.id.repairindex_repaired_phone);
		itemname=(TextView) findViewById(R.id.repairindex_repaired_item);
		repairname=(TextView) findViewById(R.id.repairindex_repaired_repairname);
		repairphone=(TextView) findViewById(R.id.repairindex_repaired_repairphone);
		imgWait=(ImageView) findViewById(R.id.repairindex_wait_img);
		imgRepair=(ImageView) findViewById(R.id.repairindex_repairing_img);
		imgRepaired=(ImageView) findViewById(R.id.repairindex_repaired_img);
		time1=(TextView) findViewById(R.id.repairindex_wait_time);
		time2=(TextView) findViewById(R.id.repairindex_repairing_time);
		time3=(TextView) findViewById(R.id.repairindex_repaired_time);
		repairindex_ln=(LinearLayout) findViewById(R.id.repairindex_ln);
		gridview=(GridView) findViewById(R.id.gridview);
		wait_txt=(TextView) findViewById(R.id.repairindex_wait_txt);
		repairing=(TextView) findViewById(R.id.repairindex_repairing_txt);
		repaired=(TextView) findViewById(R.id.repairindex_repaired_txt);
	}

	@Override
	protected void getExras() {
		id=mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}

	public void setUI(){
		// The submission date fills the first step whatever the status, formatted like "2020.01.31
		// 09:05".
		time1.setText(DingDaUtil.TransTime(recorder.getRegdate(),"yyyy.MM.dd HH:mm"));
		// Status "1" means repair in progress: the middle step is red and its start date shows.
		// Both the requester's and the repairer's contacts are filled.
		if (recorder.getStatus().equals("1")) {//维修中
			imgRepair.setImageResource(R.drawable.repairing1);
			wait_txt.setTextColor(Color.BLACK);
			repairing.setTextColor(Color.RED);
			repaired.setTextColor(Color.BLACK);
			time2.setVisibility(View.VISIBLE);
			time2.setText(DingDaUtil.TransTime(recorder.getRepair_date(),"yyyy.MM.dd HH:mm"));
			repairindex_ln.setVisibility(View.VISIBLE);
			name.setText(recorder.getName());
			phone.setText(recorder.getMobile());
			repairname.setText(recorder.getRepair_man());
			repairphone.setText(recorder.getRepair_mobile());
		} else if(recorder.getStatus().equals("2")){//已维修
			imgRepaired.setImageResource(R.drawable.repaired1);
			wait_txt.setTextColor(Color.BLACK);
			repairing.setTextColor(Color.BLACK);
			repaired.setTextColor(Color.RED);
			time2.setVisibility(View.VISIBLE);
			time2.setText(DingDaUtil.TransTime(recorder.getRepair_date(),"yyyy.MM.dd HH:mm"));
			time3.setVisibility(View.VISIBLE);
			time3.setText(DingDaUtil.TransTime(recorder.getFinish_date(),"yyyy.MM.dd HH:mm"));
			repairindex_ln.setVisibility(View.VISIBLE);
			name.setText(recorder.getName());
			phone.setText(recorder.getMobile());
			repairname.setText(recorder.getRepair_man());
			repairphone.setText(recorder.getRepair_mobile());
		}
		else{//等待报修
			imgWait.setImageResource(R.drawable.waitrepair1);
			wait_txt.setTextColor(Color.RED);
			repairing.setTextColor(Color.BLACK);
			repaired.setTextColor(Color.BLACK);
			name.setText(recorder.getName());
			phone.setText(recorder.getMobile());
		}
		// The item name is filled for every status, after the branch.
		itemname.setText(recorder.getParentname());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

}
