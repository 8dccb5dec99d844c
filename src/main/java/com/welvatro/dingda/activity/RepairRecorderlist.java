/*
 * Shows the logged-in user's repair records as a paged list with pull-to-refresh and load-more.
 * The page number is held in currentPage. A refresh sets it to 0, a load-more adds one, and each
 * change asks showRepairlist for that page with the user's token. A successful REPAIR_LIST reply
 * replaces the shared recorders list on page 0 or appends to it on later pages, then freshData
 * hands that list to the adapter. A failed reply ends the layout's refresh or load-more state and
 * shows a dialog.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.CustomView.PressedCustomlist;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.RepairRecordlistAdapter;
import com.welvatro.dingda.model.RepairRecorder;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class RepairRecorderlist extends DemoActivity implements View.OnClickListener{
    private ListView selectList;
    private ImageButton left;
    private TextView title, alert_text;
    private RepairRecordlistAdapter adapter;
    private User user;
    private XtomRefreshLoadmoreLayout layout;
 	/**
 	 * Page 0 marks a refresh. The callbacks test it by comparing its text with "0".
 	 */
 	private Integer currentPage = 0;
	/**
	 * This one list instance is given to the adapter and indexed by item clicks, so it is only
	 * ever cleared and refilled, never replaced.
	 */
	private ArrayList<RepairRecorder> recorders = new ArrayList<RepairRecorder>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_repair_recordlist);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// With no current user no request is sent and the list stays empty.
		if(user != null){
			getList(currentPage.toString());
		}
	}
	
	private void getList(String page) {
	 	getNetWorker().showRepairlist(user.getToken(), page);
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shown before each request. For REPAIR_LIST it is closed in callAfterDataBack.
		showProgressDialog("加载中");
	}
	
	@SuppressWarnings("incomplete-switch")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();

		switch (information) {
		case REPAIR_LIST:
			cancelProgressDialog();
            // The list layout is made visible once any list reply comes back.
            layout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@SuppressWarnings("incomplete-switch")
	 @Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();

		switch (information) {
 		case REPAIR_LIST:
            HemaPageArrayResult<RepairRecorder> iResult = (HemaPageArrayResult<RepairRecorder>) baseResult;
            // This local list holds only the page just received and hides the field of the same
            // name. The size checks below use this page, while `this.recorders` is the whole list.
            ArrayList<RepairRecorder> recorders = iResult.getObjects();
            // On page 0 the whole list is replaced, and the empty-text and load-more state are
            // worked out again.
            if ("0".equals(currentPage.toString())) {
                layout.refreshSuccess();
                this.recorders.clear();
                this.recorders.addAll(iResult.getObjects());
                int pagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
                if ( recorders.size() == 0) {
                    alert_text.setVisibility(View.VISIBLE);
                } else {
                    alert_text.setVisibility(View.GONE);
                }
                // For example, with a page size of 10, a first page of 7 records turns load-more
                // off and a page of 10 keeps it on.
                if (recorders.size() < pagesize) {
                    layout.setLoadmoreable(false);
                } else {
                    layout.setLoadmoreable(true);
                }
            } else {
                layout.loadmoreSuccess();
                // On a later page, records are appended. An empty page turns load-more off and
                // shows an end-of-list toast. A short page that is not empty leaves load-more on.
                if (recorders.size() > 0) {
                    this.recorders.addAll(iResult.getObjects());
                } else {
                    layout.setLoadmoreable(false);
                    XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                }
            }
            freshData();
			break;
 		}
	}
	
	@SuppressWarnings("incomplete-switch")
	/** A failed refresh or load-more ends; a failed load-more steps the page back, so the same page is asked again. */
	private void listFailed() {
		if ("0".equals(currentPage.toString())) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			// For example, a load-more moves the page from 2 to 3. If that request fails, the page
			// goes back to 2, so the next load-more asks for 3 again.
			currentPage--;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask.getHttpInformation();

		switch (information) {
		case REPAIR_LIST:
            listFailed();
            showTextDialog(baseResult.getMsg());
			break;
        }
	}
	
	@SuppressWarnings("incomplete-switch")
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();

		switch (information) {
		case REPAIR_LIST:
			listFailed();
			showTextDialog("获取失败");
			break;
		}
	}

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title.setText("维修历史");
        left = (ImageButton) findViewById(R.id.nobtn_title_left);
        alert_text = (TextView) findViewById(R.id.alert_text);
        layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        // The view is a PressedCustomlist but is only used through the ListView API.
        selectList = (PressedCustomlist) findViewById(R.id.content_frame1);

    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(RepairRecorderlist.this,
                        RepairRecorderlistindex.class);
                // The click position indexes straight into recorders. The chosen record's id goes
                // to the detail screen under the "id" extra.
                intent.putExtra("id", recorders.get(position).getId());
                startActivity(intent);
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Going back to 0 sends the reply down the replace branch of
                // callBackForServerSuccess.
                currentPage = 0;
                getList(currentPage.toString());
            }
            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is raised before the request. listFailed lowers it again if the request
                // fails.
                currentPage++;
                getList(currentPage.toString());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nobtn_title_left:
            // The title bar's left button closes this screen.
            finish();
            break;

        }
    }
	
    /**
     * The first call creates the adapter over recorders and attaches it. Later calls set the
     * empty-list text and then notify, so the adapter sees whatever changes were made to the
     * shared list.
     */
    private void freshData() {
        if (adapter == null) {
            adapter = new RepairRecordlistAdapter(RepairRecorderlist.this, recorders);
            selectList.setAdapter(adapter);
        } else {
            adapter.setEmptyString("您还没有保修记录");
            adapter.notifyDataSetChanged();
        }
    }
}
