/*
 * Shows one post, fetched by the "id" intent extra, as a list header (author, text, images, like
 * and heart counts) above a paged list of its replies. Each resume resets the reply page to 0 and
 * fetches the post. Only a successful post fetch draws the header and requests the first reply
 * page, so replies never load for a missing post. All server replies come back through the
 * callback methods and are routed by request type. Like, heart, delete and complain actions are
 * sent as requests, and the post's local state changes only when the server reports success.
 */
package com.welvatro.dingda.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.CustomView.CustomBtn;
import com.welvatro.CustomView.ShareDialog;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoHttpInformation;
import com.welvatro.dingda.R;
import com.welvatro.dingda.adapter.BlogContentAdapter;
import com.welvatro.dingda.adapter.ShareshowPic;
import com.welvatro.dingda.model.Blog;
import com.welvatro.dingda.model.Reply;
import com.welvatro.dingda.model.User;
import com.welvatro.dingda.push.PushUtils;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.utils.DingDaUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ShareContent extends DemoActivity implements View.OnClickListener {
	private Intent intent;
	private String idExra;
	private XtomListView selectList;
	private View rootView;
	private XtomRefreshLoadmoreLayout layout;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	/**
	 * Zero-based reply page index. It is reset to 0 on resume, pull-to-refresh and reply removal,
	 * and incremented before each load-more. A failed later page decrements it so the next
	 * load-more asks for the same page again.
	 */
	private Integer currentPage = 0;
	/**
	 * Null until a BLOG_GET succeeds; the avatar and title-right handlers check it, the like,
	 * heart, reply and share handlers do not.
	 */
	private Blog blog;
	private LinearLayout pinglunHide;
	private TextView pinglun;
	private View addFaceToolView;
	private SelectFaceHelper mFaceHelper;
	private HemaButtonDialog btndialog;
	private User user;
	private BlogContentAdapter blogContentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neighbor_share_content);
		super.onCreate(savedInstanceState);
		// Read once here; its token is attached to every request this screen sends.
		user = getApplicationContext().getCurrentUser();
	}

	@Override
	protected void onResume() {
		// Because the restart happens here, returning from the reply screen reloads both the post
		// and the first reply page.
		currentPage = 0;
		blogGet();
		super.onResume();
	}
	private void blogGet() {
		String token = user.getToken();
		getNetWorker().blogGet(token, idExra);
	}
	private void replyList(String page) {
		String token = user.getToken();
		getNetWorker().replyList(token, "2", idExra, page);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Only the post fetch shows a blocking progress dialog; reply pages rely on the refresh
		// layout's own indicator.
		switch (information) {
		case BLOG_GET:
			showProgressDialog("加载中");
			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_GET:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			// The keytype sent with the request tells which operation succeeded: 1 delete, 2 like,
			// 4 unlike, 3 heart, 5 un-heart. For example, tapping like while isGood is "0" sends
			// 2, and on success isGood becomes "1" and the like count goes up.
			String keytype = netTask.getParams().get("keytype");
			// 删除帖子
			if ("1".equals(keytype)) {
				showTextDialog("删除成功");
				// Finishing is delayed by 1000 ms so the success dialog is visible first; the
				// title view only supplies a handler to post on.
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
				
			}
			// 赛雷
			if ("2".equals(keytype)) {
				// These checks are separate from the delete check, so a delete also falls through
				// to setUi, which redraws the header before the delayed finish.
				blog.setIsGood("1");
				blog.goodNumPlus();
				// 取消赛雷
			} else if ("4".equals(keytype)) {
				blog.setIsGood("0");
				blog.goodJJ();
			} else if ("3".equals(keytype)) {
				blog.setIsLove("1");
				blog.loveNumPlus();
			} else if ("5".equals(keytype)) {
				blog.setIsLove("0");
				blog.loveJJ();
			}
			setUi();
			break;
		case BLOG_GET:
			HemaArrayResult<Blog> bResult = (HemaArrayResult<Blog>) baseResult;
			// Only the first object of the result is used.
			blog = bResult.getObjects().get(0);
			// A null post or one with an empty id is treated as deleted: a one-button dialog is
			// shown, and its button closes the screen.
			if (blog == null || isNull(blog.getId())) {
				final CustomBtn btndialog = new CustomBtn(this);
				btndialog.setText("帖子已经被删除");
				btndialog.setLeftButtonText("我知道了");
				btndialog.setLeftButtonTextColor(getResources().getColor(
						R.color.green));
				btndialog.setButtonListener(new CustomBtn.OnButtonListener() {

					@Override
					public void onLeftButtonClick(CustomBtn dialog) {
						btndialog.cancel();
						finish();
					}
				});
				btndialog.show();

			} else {
				setUi();
				// Replies load only after the post itself has loaded, from page 0 on a resume.
				replyList(currentPage + "");
			}
			break;
		case REPLY_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			final ArrayList<Reply> replies1 = rResult.getObjects();
			// Page 0 replaces the whole list. Load-more stays enabled only if a full page came
			// back, e.g. with a system page size of 20, 12 replies disable it and 20 keep it on.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				replies.clear();
				replies.addAll(rResult.getObjects());
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (replies.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				// 加载更多
				layout.loadmoreSuccess();
				// Later pages are appended; only an empty page turns load-more off and shows the
				// end-of-list toast.
				if (replies1.size() > 0) {
					replies.addAll(rResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Creates the adapter on first use, otherwise just refreshes it from the shared list.
			freshData();
			break;
		case REPLY_REMOVE:
			showTextDialog(baseResult.getMsg());
			// After a reply is removed the list is reloaded from the first page rather than edited
			// in place.
			currentPage = 0;
			replyList("0");
			break;
		case COMPLAIN:
			showTextDialog("投诉成功");
			break;
		default:
			break;
		}
	}

	/** A failed reply page ends the refresh or load-more; a failed later page is asked again next time. */
	private void replyListFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
			currentPage--;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Server-reported failures show the server's message; only REPLY_LIST also has to end the
		// layout's refresh or load-more state.
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_LIST:
			showTextDialog(baseResult.getMsg());
			replyListFailed(netTask);
			break;
		case REPLY_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case COMPLAIN:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DemoHttpInformation information = (DemoHttpInformation) netTask
				.getHttpInformation();
		// Network or parse failures show fixed texts instead of a server message.
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog("删除失败");
			break;
		case BLOG_GET:
			showTextDialog("获取帖子失败");
			break;
		case REPLY_LIST:
			showTextDialog("获取帖子回复列表失败");
			replyListFailed(netTask);
			break;
		case REPLY_REMOVE:
			showTextDialog("删除评论失败");
			break;
		case COMPLAIN:
			showTextDialog("投诉失败");
			break;
		default:
			break;
		}
	}

	private TextView title, nickname, regdate, name, content, goodcount,
			replycount, lovecount;
	private ImageButton left;

	private ImageView like, share, reply, love;
	private View headView, shareln, likeln, pinglunln, loveln;
	TextView jinghua;
	private Button tousu;
	private RoundedImageView avatar;
	private GridView gridview;

	@Override
	protected void findView() {
		// 标题栏中间标题
		title = (TextView) findViewById(R.id.text_title);
		title.setText("详情");
		// 左按钮
		left = (ImageButton) findViewById(R.id.button_title_left);
		selectList = (XtomListView) findViewById(R.id.content_frame1);
		// Inflated without a parent and added as the list header, so the post scrolls together
		// with its replies.
		headView = LayoutInflater.from(this).inflate(
				R.layout.fragment_neighbor_share_list_item, null);
		avatar = (RoundedImageView) headView
				.findViewById(R.id.share_list_avatar);
		nickname = (TextView) headView.findViewById(R.id.share_list_nickname);
		regdate = (TextView) headView.findViewById(R.id.share_list_regdate);
		name = (TextView) headView.findViewById(R.id.share_list_theme);
		content = (TextView) headView
				.findViewById(R.id.share_list_theme_content);
		gridview = (GridView) headView.findViewById(R.id.gridview);
		jinghua = (TextView) headView.findViewById(R.id.share_list_jinghua);
		like = (ImageView) headView.findViewById(R.id.share_list_like_image);
		goodcount = (TextView) headView.findViewById(R.id.share_list_goodcount);
		replycount = (TextView) headView
				.findViewById(R.id.share_list_pinglu_goodcount);
		lovecount = (TextView) headView
				.findViewById(R.id.share_list_heat_goodcount);
		love = (ImageView) headView.findViewById(R.id.share_list_heat_img);
		share = (ImageView) headView.findViewById(R.id.share_list_share_img);
		reply = (ImageView) headView.findViewById(R.id.share_list_pinglu_img);
		goodcount = (TextView) headView.findViewById(R.id.share_list_goodcount);
		replycount = (TextView) headView
				.findViewById(R.id.share_list_pinglu_goodcount);
		likeln = headView.findViewById(R.id.share_list_like);
		loveln = headView.findViewById(R.id.share_list_heat);
		pinglunln = headView.findViewById(R.id.share_list_pinglun);
		shareln = headView.findViewById(R.id.share_list_item_share);
		// 评论
		// 隐藏之后的View
		pinglunHide = (LinearLayout) findViewById(R.id.share_content_pinglunhide);
		// 没有被隐藏之前的View
		pinglun = (TextView) findViewById(R.id.share_content_pinglun);
		// 加载头部
		selectList.addHeaderView(headView);
		// 投诉
		tousu = (Button) findViewById(R.id.button_title_right);
		rootView = findViewById(R.id.father);
		// 下拉刷新
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		addFaceToolView = findViewById(R.id.face);
	}

	@Override
	protected void getExras() {
		// The same id is used to fetch the post, page its replies and file a complaint.
		idExra = mIntent.getStringExtra("id");
	}

	/**
	 * Rebuilds the whole header from the current post; it runs after a post fetch and after every
	 * successful save operation. The title-right button reads "delete" when the post's client id
	 * equals the current user's id, "complain" otherwise, and is hidden when the post has no
	 * client id.
	 */
	public void setUi() {
		if (blog.getClient_id() != null) {
			if (blog.getClient_id().equals(user.getId())) {
				tousu.setText("删除");
			} else {
				tousu.setText("投诉");
			}
		} else {
			tousu.setVisibility(View.GONE);
		}
		avatar.setCornerRadius(8);
		String path = blog.getAvatar();
		URL url;
		try {
			// A null avatar path or a malformed URL falls back to the bundled avatar drawable,
			// rounded with the same 1000 radius used for downloaded avatars.
			if (path != null) {
				url = new URL(path);
				imageWorker.loadImage(new AvatarImageTask(avatar, url, this,
						new XtomImageTask.Size(180, 180)));
			} else {
				Bitmap bm = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.avaster);
				Bitmap output = XtomImageUtil.getRoundedCornerBitmap(bm, 1000);
				avatar.setImageBitmap(output);
			}
		} catch (MalformedURLException e) {
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.avaster);
			Bitmap output = XtomImageUtil.getRoundedCornerBitmap(bm, 1000);
			avatar.setImageBitmap(output);
			e.printStackTrace();
		}
		nickname.setText(blog.getNickname());
		String regdate1 = blog.getRegdate();
		regdate.setText(DingDaUtil.transTimeChat(regdate1));
		name.setText(blog.getName());
		content.setText(blog.getContent());
		goodcount.setText(blog.getGoodcount());
		replycount.setText(blog.getReplycount());
		// The badge is shown for any value other than "0" or null; INVISIBLE keeps its space in
		// the layout.
		if (blog.getJinghua() != null) {
			if (blog.getJinghua().equals("0")) {
				jinghua.setVisibility(View.INVISIBLE);
			} else {
				jinghua.setVisibility(View.VISIBLE);
			}
		} else {
			jinghua.setVisibility(View.INVISIBLE);
		}
		// The image grid is shown only when the post has at least one image item.
		if (blog.getImgItems().size() > 0) {
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new ShareshowPic(mContext, blog.getImgItems(), 1));
		} else {
			gridview.setVisibility(View.GONE);
		}
		// A null flag is drawn as not-liked, matching onClick, which sends a like rather than an
		// unlike when the flag is null.
		if (blog.getIsGood() != null) {
			if (blog.getIsGood().equals("0")) {
				like.setBackgroundResource(R.drawable.like1);
			} else {
				like.setBackgroundResource(R.drawable.like);
			}
		} else {
			like.setBackgroundResource(R.drawable.like1);
		}
		if (blog.getIsLove() != null) {
			if (blog.getIsLove().equals("0")) {
				love.setBackgroundResource(R.drawable.heart1);
			} else {
				love.setBackgroundResource(R.drawable.heart);
			}
		} else {
			love.setBackgroundResource(R.drawable.heart1);
		}
		// 赞的数量
		goodcount.setText(blog.getGoodcount());
		// 评论的数量
		replycount.setText(blog.getReplycount());
		// 热心值
		lovecount.setText(blog.getLovecount());
	}

	/**
	 * Rounds each downloaded avatar bitmap before passing it on, so loaded and fallback avatars
	 * look alike.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView iv, URL url, Object obj, Size size) {
			super(iv, url, obj, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000f);
			super.setBitmap(bitmap);
		}
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		tousu.setOnClickListener(this);
		layout.setOnStartListener(new StartListener());
		pinglun.setOnClickListener(this);
		likeln.setOnClickListener(this);
		loveln.setOnClickListener(this);
		pinglunln.setOnClickListener(this);
		shareln.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_content_cancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			pinglun.setVisibility(View.VISIBLE);
			pinglunHide.setVisibility(View.GONE);
			break;
		case R.id.share_content_addpic:
			intent = new Intent(this, AddReplyActivity.class);
			startActivity(intent);
			break;
		// Started for a result, but the reload comes from onResume when this screen returns to the
		// front.
		case R.id.share_content_pinglun:
			intent = new Intent(this, AddReplyActivity.class);
			intent.putExtra("keytype", "2");
			intent.putExtra("id", idExra);
			intent.putExtra("title", "楼主");
			intent.putExtra("parentId", "0");
			intent.putExtra("parentCon", "无");
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.share_list_avatar: {
			Intent intent = new Intent(mContext, Myinfo.class);
			if (blog != null) {
				intent.putExtra("userid", blog.getClient_id());
				mContext.startActivity(intent);
			}
			break;
		}
		case R.id.select_home_add:// 添加房子
			intent = new Intent(this, AddHouse.class);
			startActivity(intent);
			break;
		case R.id.share_list_like:
			// Null or "0" sends the add operation (2, or 3 for heart), any other value sends the
			// remove operation (4, or 5); the icon and count change only in the success callback.
			if ("0".equals(blog.getIsGood()) || blog.getIsGood() == null) {
				blogSaveoperate(blog.getId(), 2);
			} else {
				blogSaveoperate(blog.getId(), 4);
			}
			break;
		case R.id.share_list_heat:
			if ("0".equals(blog.getIsLove()) || blog.getIsLove() == null) {
				blogSaveoperate(blog.getId(), 3);
			} else {
				blogSaveoperate(blog.getId(), 5);
			}
			break;
		case R.id.share_list_pinglun:
			// 回复
			Intent intent1 = new Intent(mContext, AddReplyActivity.class);
			intent1.putExtra("keytype", "2");
			intent1.putExtra("id", blog.getId());
			intent1.putExtra("title", "楼主");
			intent1.putExtra("parentId", "0");
			intent1.putExtra("parentCon", "无");
			startActivity(intent1);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.share_list_item_share:// 点击分享按钮弹出对话框
			ShareDialog shareDialog = new ShareDialog(mContext, blog.getId(),
					blog.getContent(), blog);
			shareDialog.show();
			break;
		case R.id.button_title_left:
			finish();
			break;
		case R.id.button_title_right:
			// 删除或投诉
			if (blog != null) {
				// The choice between delete and complain here repeats the test setUi used to label
				// this button.
				if (blog.getClient_id().equals(user.getId())) {
					btndialog = new HemaButtonDialog(this);
					btndialog.setText("确定要删除该贴吗？");
					btndialog.setLeftButtonText("取消");
					btndialog.setRightButtonText("确定");
					btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							btndialog.cancel();
							// Delete uses keytype "1" and passes the push channel id as the last
							// argument, unlike blogSaveoperate.
							getNetWorker().blogSaveoperate(user.getToken(),
									"1",
									blog.getId(), PushUtils.getChannelId(mContext));
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							btndialog.cancel();
						}
					});
					btndialog.show();
				} else {
					btndialog = new HemaButtonDialog(this);
					btndialog.setText("确定要投诉吗？");
					btndialog.setLeftButtonText("取消");
					btndialog.setRightButtonText("确定");
					btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
						@Override
						public void onRightButtonClick(HemaButtonDialog dialog) {
							btndialog.cancel();
							getNetWorker().complain(user.getToken(), idExra);
						}

						@Override
						public void onLeftButtonClick(HemaButtonDialog dialog) {
							btndialog.cancel();
						}
					});
					btndialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is built once and keeps a reference to the replies list, so later changes to
	 * that list show after notifyDataSetChanged. The owner flag is true only when both user and
	 * post are loaded and the post's client id equals the user's id; otherwise it is false.
	 */
	private void freshData() {
		if (blogContentAdapter == null) {
			if (user != null && blog != null) {
				blogContentAdapter = new BlogContentAdapter(this, replies,
						blog.getClient_id().equals(user.getId()), idExra);
				blogContentAdapter.setEmptyString("暂无评论");
				selectList.setAdapter(blogContentAdapter);
			} else {
				blogContentAdapter = new BlogContentAdapter(this, replies,
						false, idExra);
				blogContentAdapter.setEmptyString("暂无评论");
				selectList.setAdapter(blogContentAdapter);
			}
		} else {
			blogContentAdapter.setEmptyString("暂无评论");
			blogContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pull-to-refresh always asks for page 0; load-more advances the page before asking, and
	 * replyListFailed steps it back if that request fails.
	 */
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			replyList(currentPage + "");
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage++;
			replyList(currentPage + "");

		}
	}

	/**
	 * The numeric type becomes the keytype parameter that callBackForServerSuccess reads to decide
	 * which local flag and count to change.
	 */
	public void blogSaveoperate(String id, int type) {
		getNetWorker().blogSaveoperate(user.getToken(), type + "", id, "2");
	}

	/**
	 * A successful removal arrives as REPLY_REMOVE, which shows the server message and reloads
	 * replies from page 0.
	 */
	public void RemoveReply(String replyid) {
		getNetWorker().RemoveReply(user.getToken(), replyid);
	}

}
