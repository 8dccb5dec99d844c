/*
 * Binds the replies under one post to numbered floor rows and wires each row's taps. getView
 * reuses or inflates a row, keeps its ViewHolder under R.id.TAG_VIEWHOLDER and passes the Reply at
 * that position to setData. setData fills in the avatar, the quote of the parent reply, the floor
 * label, the text and the image grid. Tapping the floor label opens AddReplyActivity for the post
 * held in parentid, a long press offers deletion through ShareContent.RemoveReply when bool is
 * true, and tapping the avatar opens the author's profile. The listeners cast context to
 * ShareContent, and only the four-argument constructor sets context.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.AddReplyActivity;
import com.welvatro.dingda.activity.Myinfo;
import com.welvatro.dingda.activity.ShareContent;
import com.welvatro.dingda.model.Reply;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.utils.DingDaUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class BlogContentAdapter extends HemaAdapter {

	/**
	 * Reply most recently bound in getView; setData's parameter of the same name shadows it, so
	 * the listeners capture their own row's reply rather than this field.
	 */
	public Reply blog;
	private PopupWindow popwindow;
	private View pop;
	private Boolean isclicked = false;
	private HemaButtonDialog btndialog;
	private int count;
	private ArrayList<Reply> blogs;
	/**
	 * Id of the post whose replies are listed; it is sent as id when replying from a floor.
	 */
	private String parentid;
	private Context context;
	/**
	 * When true, a long press on a row offers to delete the reply.
	 */
	private Boolean bool;

	/**
	 * Leaves blogs null, so the list shows only the empty view.
	 */
	public BlogContentAdapter(DemoFragment mContext, int count) {
		super(mContext);
		this.count = count;
	}

	public BlogContentAdapter(DemoActivity mContext, int count) {
		super(mContext);
		this.count = count;
	}

	/**
	 * The only constructor that sets context, blogs, bool and parentid, all of which the row
	 * listeners use.
	 */
	public BlogContentAdapter(DemoActivity mContext, ArrayList<Reply> blogs,
			Boolean bool, String parentid) {
		super(mContext);
		this.context = mContext;
		this.blogs = blogs;
		this.bool = bool;
		this.parentid = parentid;
	}

	@Override
	public int getCount() {
		int c = blogs == null ? 0 : blogs.size();
		return c == 0 ? 1 : blogs.size();
	}

	@Override
	public boolean isEmpty() {
		int c = blogs == null ? 0 : blogs.size();
		return c == 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// An empty list yields the single placeholder row from getCount, served by getEmptyView
		// without reading blogs.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_share_content_listitem, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		blog = blogs.get(position);
		setData(position, holder, blog);
		return convertView;
	}

	/**
	 * The parameters are final so the anonymous listeners below can capture position and this
	 * row's reply. Each bind replaces the listeners, so a recycled row acts on its current reply.
	 */
	@SuppressWarnings("deprecation")
	private void setData(final int position, ViewHolder holder,
			final Reply blog) {
		holder.avatar.setCornerRadius(8);
		String path = blog.getAvatar();
		URL url;
		try {
			if (path != null) {
				url = new URL(path);
				((DemoActivity) mContext).imageWorker
						.loadImage(new AvatarImageTask(holder.avatar, url,
								this, new XtomImageTask.Size(180, 180)));
			} else {
				Bitmap bm = XtomImageUtil.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.avaster), 1000.0f);
				holder.avatar.setImageBitmap(bm);
			}
		} catch (MalformedURLException e) {
			Bitmap bm = XtomImageUtil.getRoundedCornerBitmap(
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.avaster), 1000.0f);
			holder.avatar.setImageBitmap(bm);
			e.printStackTrace();
		}
		holder.avatar.setTag(R.id.TAG, blog);
		// A parentid of "0" marks a direct reply to the post and hides the quote line. Otherwise
		// the line reads 回复, then the parent's nickname, a colon and the parent's content.
		if (blog.getParentid().equals("0")) {
			holder.huifu_text.setVisibility(View.GONE);
		} else {
			holder.huifu_text.setVisibility(View.VISIBLE);
			holder.huifu_text.setText("回复" + blog.getParent_nickname() + ":"
					+ blog.getParent_content());
		}
		holder.nickname.setText(blog.getNickname());
		String regdate = blog.getRegdate();
		holder.regdate.setText(DingDaUtil.transTimeChat(regdate));
		final String s;
		// Floors are numbered from the first reply: position 0 shows 沙发 and position 3 shows "3楼".
		// The same text is kept in s and sent as the reply screen's title.
		if (position == 0) {
			s = "沙发";
			holder.floor.setText("沙发");
		} else {
			s = position + "楼";
			holder.floor.setText(position + "楼");
		}

		HemaUtil.SetMessageTextView(mContext, holder.content,
				blog.getContent());
		// A new ShareshowPic is built on each bind with mode 1; the grid is GONE when the reply
		// has no images.
		if (blog.getImgItems().size() > 0) {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new ShareshowPic(mContext, blog
					.getImgItems(),1));
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		holder.floor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the floor on the reply before opening the editor; parentId is this
				// reply's id, while id stays the post id.
				blog.setReplyPosition(position);
				Intent i = new Intent(BlogContentAdapter.this.mContext,
						AddReplyActivity.class);
				i.putExtra("keytype", "2");
				i.putExtra("id", parentid);
				i.putExtra("title", s);
				i.putExtra("parentId", blog.getId());
				BlogContentAdapter.this.mContext.startActivity(i);
				((ShareContent) context).overridePendingTransition(
						R.anim.bottom_in, R.anim.bottom_out);

			}
		});

		holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Without deletion rights the long press shows nothing; either way it returns
				// false, so the event is not reported as consumed.
				if (bool) {
					btndialog = new HemaButtonDialog(mContext);
					btndialog.setText("确定要删除该回复吗？");
					btndialog.setLeftButtonText("取消");
					btndialog.setRightButtonText("确定");
					btndialog
							.setButtonListener(new HemaButtonDialog.OnButtonListener() {
								@Override
								public void onRightButtonClick(
										HemaButtonDialog dialog) {
									// Closes the dialog first, then asks the ShareContent host to
									// remove the reply by id.
									btndialog.cancel();
									((ShareContent) context)
											.RemoveReply(blog.getId());
								}

								@Override
								public void onLeftButtonClick(
										HemaButtonDialog dialog) {
									btndialog.cancel();
								}
							});
					btndialog.show();
				}
				return false;
			}
		});

		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, Myinfo.class);
				if (blog != null) {
					intent.putExtra("userid", blog.getClient_id());
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Looks up the row's views once per inflated row from activity_share_content_listitem.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.avatar = (RoundedImageView) view
				.findViewById(R.id.share_list_avatar);
		holder.nickname = (TextView) view.findViewById(R.id.share_list_nickname);
		holder.regdate = (TextView) view.findViewById(R.id.share_list_regdate);
		holder.name = (TextView) view.findViewById(R.id.share_list_theme);
		holder.content = (TextView) view.findViewById(R.id.share_list_theme_content);
		holder.gridview = (GridView) view.findViewById(R.id.gridview);
		holder.rootView = view.findViewById(R.id.rootview);
		holder.floor = (TextView) view.findViewById(R.id.floor);
		holder.huifu_text = (TextView) view.findViewById(R.id.huifu_text);
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView nickname, regdate, name, content, floor, huifu_text;
		View rootView;
		ArrayList<ImageView> imgs;
		private GridView gridview;
	}

	/**
	 * 初始化创建PopupWindow
	 */
	@SuppressWarnings("deprecation")
	protected void initPopWindow() {
		if (popwindow == null) {
			popwindow = new PopupWindow(pop, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
		}
		popwindow.setTouchable(true);
		popwindow.setOutsideTouchable(true);
		popwindow.setBackgroundDrawable(new BitmapDrawable(
				mContext.getResources(), (Bitmap) null));
		popwindow.setAnimationStyle(R.style.customAnimation);
		popwindow.setAnimationStyle(R.style.customAnimation);
	}

	/**
	 * Rounds each downloaded avatar with radius 1000 before display, as setData does for the
	 * avaster drawable.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object object,
				XtomImageTask.Size size) {
			super(imageView, url, object, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {

			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}
	}
}
