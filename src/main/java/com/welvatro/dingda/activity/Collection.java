/*
 * Shows a paged list of the current user's blog posts of one kind, requested with the user's
 * token, and lets rows toggle good and love marks. onCreate asks for page 0. Pull-to-refresh
 * resets currentPage to 0, and load-more raises it before each request. Replies reach
 * callBackForServerSuccess, which replaces or appends to the shared blogs list and then shows it
 * through freshData. Failed list requests go to listFailed, which ends the refresh or load-more
 * and steps the page counter back.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.BlogAdapter;
import com.welvatro.dingda.model.Blog;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class Collection extends DemoActivity implements View.OnClickListener{
	
	private TextView title;
	private ImageButton left;
	private TextView isnull;
	private ListView selectList;
	private BlogAdapter blogadapter ;
	private RefreshLoadmoreLayout layout;
	/**
	 * Read from the "kind" extra, defaulting to 2, in getExras; it is sent with every list request
	 * and picks the title, where 4 gives the comments title.
	 */
	private int neighborKind;
	private User user;
	/**
	 * The page last requested; 0 marks a refresh, and both the success and failure paths test it
	 * to choose between replacing and appending.
	 */
	private Integer currentPage = 0;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collection);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		getList(currentPage.toString());
	}
	private void getList(String page){
		// The page goes as a string together with the token and kind; the reply comes back as
		// BLOG_LIST in callBackForServerSuccess.
		getNetWorker().blogList(user.getToken(), neighborKind+"", "0", page);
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
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Blog> Result = (HemaPageArrayResult<Blog>) baseResult;
			ArrayList<Blog> blogs1 = Result.getObjects();
			// Page 0 replaces the list; with a system page size of 10, a first page of 7 items
			// turns load-more off, while exactly 10 keeps it on.
			if ("0".equals(currentPage.toString())) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(Result.getObjects());
				
				if(blogs.size() == 0){
					isnull.setVisibility(View.VISIBLE);
				}
				else
				{
					isnull.setVisibility(View.GONE);
				}

				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if(blogs1.size()<sysPagesize){
					layout.setLoadmoreable(false);
				}
				else{
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page that comes back empty stops further load-more and shows a toast;
				// currentPage keeps the number of that empty page.
				if (blogs1.size() > 0) {
					blogs.addAll(Result.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(Collection.this, "已经到最后啦");
				}
			}
			freshData();
			break;
			// Mirrors a confirmed operation on the adapter's blog field: keytype 2 and 4 set and
			// clear the good mark and adjust its count, and 3 and 5 do the same for the love mark.
			case BLOG_SAVEOPERATE:
				String keytype = netTask.getParams().get("keytype");
				if ("2".equals(keytype)) {
					blogadapter.blog.setIsGood("1");
					blogadapter.blog.goodNumPlus();
				} else if ("4".equals(keytype)) {
					blogadapter.blog.setIsGood("0");
					blogadapter.blog.goodJJ();
				} else if ("3".equals(keytype)) {
					blogadapter.blog.setIsLove("1");
					blogadapter.blog.loveNumPlus();
				} else if ("5".equals(keytype)) {
					blogadapter.blog.setIsLove("0");
					blogadapter.blog.loveJJ();
				}
				blogadapter.notifyDataSetChanged();
				break;
		default:
			break;
		}
		
	}

	/** A failed list request ends the refresh or load-more; a failed later page is asked again next time. */
	private void listFailed(HemaNetTask netTask) {
		if (netTask.getHttpInformation() != DemoHttpInformation.BLOG_SAVEOPERATE) {
			if ("0".equals(currentPage.toString())) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		listFailed(netTask);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		listFailed(netTask);
	}

	@Override
	protected void findView() {
		isnull = (TextView) findViewById(R.id.isnull);
		title = (TextView) findViewById(R.id.text_title);
		if(neighborKind == 4){
			title.setText("我评论的");
		}else{
			title.setText("我的收藏");
		}
		left = (ImageButton) findViewById(R.id.nobtn_title_left);
		selectList = (XtomListView) findViewById(R.id.share_list);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
	}

	@Override
	protected void getExras() {
		neighborKind = getIntent().getIntExtra("kind",2);
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Starting again from 0 makes the reply replace the whole list instead of
				// appending.
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter rises before the request, and listFailed lowers it again on failure,
				// so a retried load-more asks for the same page.
				currentPage = currentPage + 1;
				getList(currentPage.toString());
			}
		});
	}

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.nobtn_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * The type goes as a string with the post id; its confirmed result is applied in the
	 * BLOG_SAVEOPERATE branch of callBackForServerSuccess.
	 */
	public void blogSaveoperate(String id ,int type){
		getNetWorker().blogSaveoperate(user.getToken(), type+"", id, "2");
	}
	/**
	 * The adapter is built over the shared blogs list on the first reply and afterwards only
	 * notified, so replies must change blogs in place and not swap it for a new list.
	 */
	private void freshData() {
		if (blogadapter == null) {
			blogadapter = new BlogAdapter(this, blogs, 2);
			blogadapter.setEmptyString("暂无帖子");
			selectList.setAdapter(blogadapter);
		} else {
			blogadapter.setEmptyString("暂无帖子");
			blogadapter.notifyDataSetChanged();
		}
	}
}
