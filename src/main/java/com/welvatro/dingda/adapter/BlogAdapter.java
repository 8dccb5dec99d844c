/*
 * Binds a list of Blog posts to rows of a neighbour-share list and turns taps on a row into
 * navigation or host callbacks. getView inflates or reuses a row and caches its views in a
 * ViewHolder under R.id.TAG_VIEWHOLDER. setData then fills the views, loads the avatar through the
 * host's imageWorker and tags each clickable view with its Blog. onClick reads that tag back and
 * opens a profile, post, reply screen or share dialog, or forwards like and collect taps to the
 * host chosen by type. The type given at construction decides how mContext is cast and which host
 * gets the callbacks, so it must match the host that built the adapter.
 */
package com.welvatro.dingda.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.CustomView.ShareDialog;
import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.AddReplyActivity;
import com.welvatro.dingda.activity.Collection;
import com.welvatro.dingda.activity.IndexActivity;
import com.welvatro.dingda.activity.MyNeighbor;
import com.welvatro.dingda.activity.Myinfo;
import com.welvatro.dingda.activity.ShareContent;
import com.welvatro.dingda.model.Blog;
import com.welvatro.fragement.Neighborfragment;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.utils.DingDaUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class BlogAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Holds the holder of the row most recently bound in getView; it is reassigned before each
	 * setData call, so it only means something during binding.
	 */
	private ViewHolder holder;
	public Blog blog;
	private ArrayList<Blog> blogs;
	private PopupWindow popwindow;
	private View pop;
	/**
	 * Host for type 0: like, collect and reply taps go through this fragment. Only the
	 * Neighborfragment constructor sets it.
	 */
	private Neighborfragment demoFragment;
	private Boolean isclicked = false;
	private int count;
	private int type = 0;// 0 主页，1 个人中心，2 我的收藏
	private ArrayList<String> images = new ArrayList<String>();

	/**
	 * Leaves blogs null, so getCount returns 1 and getView returns the empty view for that row.
	 */
	public BlogAdapter(DemoFragment mContext, int count) {
		super(mContext);
		this.count = count;

	}

	/**
	 * Activity host for types 1 and 2; onClick casts mContext to MyNeighbor or Collection
	 * according to type.
	 */
	public BlogAdapter(DemoActivity mContext, ArrayList<Blog> blogs, int type) {
		super(mContext);
		this.count = count;
		this.blogs = blogs;
		this.type = type;
	}

	/**
	 * Keeps the fragment both as the HemaAdapter context and in demoFragment, which the type 0
	 * branches of onClick call.
	 */
	public BlogAdapter(Neighborfragment mContext, ArrayList<Blog> blogs,
			int type) {
		super(mContext);
		this.blogs = blogs;
		this.demoFragment = mContext;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null or empty list gives one row, the empty view, so the adapter can be built before data arrives.
		int c = blogs == null ? 0 : blogs.size();
		return c == 0 ? 1 : blogs.size();
	}

	@Override
	public boolean isEmpty() {
		// True for a null or empty list; getView then serves getEmptyView for the single
		// placeholder row, so blogs.get never runs on that row.
		int c = blogs == null ? 0 : blogs.size();
		return c == 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Blog at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// Inflates and looks up views only for a fresh row; a recycled convertView brings its
		// ViewHolder back from the keyed tag R.id.TAG_VIEWHOLDER.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_neighbor_share_list_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(position, holder, blogs.get(position));
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void setData(int position, ViewHolder holder, Blog blog) {
		holder.avatar.setCornerRadius(8);
		String path = blog.getAvatar();
		URL url;
		try {
			// A null avatar path and a path that fails URL parsing both fall back to the bundled
			// avaster drawable, rounded with the same 1000 radius that AvatarImageTask applies to
			// downloaded images.
			if (path != null) {
				url = new URL(path);
				// Type 0 rows are hosted by IndexActivity and the rest by a DemoActivity, and the
				// image worker is taken from that host, so a type that does not match the host
				// throws ClassCastException here.
				if (type == 0) {
					((IndexActivity) mContext).imageWorker
							.loadImage(new AvatarImageTask(holder.avatar, url,
									this, new XtomImageTask.Size(180, 180)));
				} else {
					((DemoActivity) mContext).imageWorker
							.loadImage(new AvatarImageTask(holder.avatar, url,
									this, new XtomImageTask.Size(180, 180)));
				}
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
		// Stored under R.id.TAG; onClick reads the plain tag, which is set at the end of this
		// method.
		holder.avatar.setTag(R.id.TAG, blog);
		holder.avatar.setOnClickListener(this);
		holder.nickname.setText(blog.getNickname());
		holder.regdate.setText(DingDaUtil.transTimeChat(blog.getRegdate()));
		HemaUtil.SetMessageTextView(mContext, holder.content,
				blog.getContent());
		HemaUtil.SetMessageTextView(mContext, holder.name, blog.getName());
		holder.goodcount.setText(blog.getGoodcount());
		holder.replycount.setText(blog.getReplycount());
		// A jinghua value of "0" hides the badge with INVISIBLE, so its space in the layout stays;
		// any other value shows it.
		if (blog.getJinghua().equals("0")) {
			holder.jinghua.setVisibility(View.INVISIBLE);
		} else {
			holder.jinghua.setVisibility(View.VISIBLE);
		}
		log_i(blog.getImgItems() + "++++++++++++++++++++++++++++++++++");
		// Posts with images get a new ShareshowPic adapter on each bind, so a recycled row never
		// keeps the previous post's pictures; with no images the grid is GONE and takes no space.
		if (blog.getImgItems().size() > 0) {
			holder.gridview.setVisibility(View.VISIBLE);
			holder.gridview.setAdapter(new ShareshowPic(mContext, blog
					.getImgItems(), type));
		} else {
			holder.gridview.setVisibility(View.GONE);
		}
		holder.goodcount.setText(blog.getGoodcount());
		holder.replycount.setText(blog.getReplycount());
		holder.lovecount.setText(blog.getLovecount());
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
		// The icons reflect the current state: like1 and heart1 when the flag is "0", like and
		// heart otherwise.
		if (blog.getIsGood().equals("0")) {
			holder.like.setBackgroundResource(R.drawable.like1);
		} else {
			holder.like.setBackgroundResource(R.drawable.like);
		}
		if (blog.getIsLove().equals("0")) {
			holder.love.setBackgroundResource(R.drawable.heart1);
		} else {
			holder.love.setBackgroundResource(R.drawable.heart);
		}
		// Each tappable area carries the Blog in its plain tag, which onClick casts back; the tags
		// are set on every bind because rows are recycled.
		holder.likeln.setTag(blog);
		holder.likeln.setOnClickListener(this);
		holder.loveln.setTag(blog);
		holder.loveln.setOnClickListener(this);
		holder.pinglunln.setTag(blog);
		holder.pinglunln.setOnClickListener(this);
		holder.shareln.setTag(blog);
		holder.shareln.setOnClickListener(this);
		holder.avatar.setTag(blog);
		holder.avatar.setOnClickListener(this);
	}

	/**
	 * Looks up each child once per inflated row; the ids come from
	 * fragment_neighbor_share_list_item.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.avatar = (RoundedImageView) view
				.findViewById(R.id.share_list_avatar);
		holder.nickname = (TextView) view.findViewById(R.id.share_list_nickname);
		holder.regdate = (TextView) view.findViewById(R.id.share_list_regdate);
		holder.name = (TextView) view.findViewById(R.id.share_list_theme);
		holder.content = (TextView) view.findViewById(R.id.share_list_theme_content);
		holder.gridview = (GridView) view.findViewById(R.id.gridview);
		holder.jinghua = (TextView) view.findViewById(R.id.share_list_jinghua);
		holder.like = (ImageView) view.findViewById(R.id.share_list_like_image);
		holder.goodcount = (TextView) view.findViewById(R.id.share_list_goodcount);
		holder.replycount = (TextView) view.findViewById(R.id.share_list_pinglu_goodcount);
		holder.lovecount = (TextView) view.findViewById(R.id.share_list_heat_goodcount);
		holder.love = (ImageView) view.findViewById(R.id.share_list_heat_img);
		holder.share = (ImageView) view.findViewById(R.id.share_list_share_img);
		holder.pinglun = (ImageView) view
				.findViewById(R.id.share_list_pinglu_img);
		holder.goodcount = (TextView) view
				.findViewById(R.id.share_list_goodcount);
		holder.replycount = (TextView) view
				.findViewById(R.id.share_list_pinglu_goodcount);
		holder.likeln = view.findViewById(R.id.share_list_like);
		holder.loveln = view.findViewById(R.id.share_list_heat);
		holder.pinglunln = view.findViewById(R.id.share_list_pinglun);
		holder.shareln = view.findViewById(R.id.share_list_item_share);
	}

	private static class ViewHolder {
		private View likeln, loveln, pinglunln, shareln;
		RoundedImageView avatar;
		TextView nickname, regdate, name, content, goodcount, replycount,
				lovecount, jinghua;
		ImageView like, love, share, pinglun;
		ArrayList<ImageView> imgs;
		private GridView gridview;
		private View allitem;
	}

	@Override
	public void onClick(View v) {
		// The blog field holds the clicked row's post; the host's like and collect answers update it.
		blog = (Blog) v.getTag();
		switch (v.getId()) {
		// Opens the author's profile, passing the post's client id as userid; a view whose tag
		// holds no Blog opens nothing.
		case R.id.share_list_avatar:
			Intent intent = new Intent(mContext, Myinfo.class);
			if (blog != null) {
				intent.putExtra("userid", blog.getClient_id());
				mContext.startActivity(intent);
			}
			break;
		// Opens the full post, passing only its id.
		case R.id.allitem:
			Intent bIt = new Intent(mContext, ShareContent.class);
			bIt.putExtra("id", blog.getId());
			mContext.startActivity(bIt);
			break;
		// Sends operation code 2 when getIsGood is "0" and 4 otherwise. It goes to the host that
		// matches type: demoFragment for 0, MyNeighbor for 1 and Collection for 2; any other type
		// does nothing.
		case R.id.share_list_like:
			// 点赞
			if (type == 0) {// 主页
				if (blog.getIsGood().equals("0") || blog.getIsGood() == null) { // 点赞

					this.demoFragment.blogSaveoperate(blog.getId(), 2);

				} else if (!blog.getIsGood().equals("0")) {
					this.demoFragment.blogSaveoperate(blog.getId(), 4);
				}
			} else if (type == 1) {// 个人中心
				if (blog.getIsGood().equals("0") || blog.getIsGood() == null) { // 点赞

					((MyNeighbor) mContext).blogSaveoperate(blog.getId(), 2);

				} else if (!blog.getIsGood().equals("0")) {
					((MyNeighbor) mContext).blogSaveoperate(blog.getId(), 4);
				}
			} else if (type == 2) {// 我的收藏
				if (blog.getIsGood().equals("0") || blog.getIsGood() == null) { // 点赞

					((Collection) mContext).blogSaveoperate(blog.getId(), 2);

				} else if (!blog.getIsGood().equals("0")) {
					((Collection) mContext).blogSaveoperate(blog.getId(), 4);
				}
			}

			break;
		// Collecting follows the same pattern as liking, with code 3 when getIsLove is "0" and 5
		// otherwise.
		case R.id.share_list_heat:
			// 收藏
			if (type == 0) {// 主页
				if (blog.getIsLove().equals("0") || blog.getIsLove() == null) { // 收藏

					this.demoFragment.blogSaveoperate(blog.getId(), 3);

				} else if (!blog.getIsLove().equals("0")) {
					this.demoFragment.blogSaveoperate(blog.getId(), 5);
				}
			} else if (type == 1) { // 个人中心
				if (blog.getIsLove().equals("0") || blog.getIsLove() == null) { // 收藏

					((MyNeighbor) mContext).blogSaveoperate(blog.getId(), 3);

				} else if (!blog.getIsLove().equals("0")) {
					((MyNeighbor) mContext).blogSaveoperate(blog.getId(), 5);
				}
			} else if (type == 2) {// 我的收藏
				if (blog.getIsLove().equals("0") || blog.getIsLove() == null) { // 收藏

					((Collection) mContext).blogSaveoperate(blog.getId(), 3);

				} else if (!blog.getIsLove().equals("0")) {
					((Collection) mContext).blogSaveoperate(blog.getId(), 5);
				}
			}

			break;
		case R.id.share_list_pinglun:
			// Both branches open AddReplyActivity with keytype "2", the post id and parentId "0",
			// the same value BlogContentAdapter treats as a reply with no parent. They differ only
			// in which activity starts it and plays the bottom slide animation.
			if (type == 0) {
				Intent i = new Intent(this.mContext, AddReplyActivity.class);
				i.putExtra("keytype", "2");
				i.putExtra("id", blog.getId());
				i.putExtra("title", "楼主");
				i.putExtra("parentId", "0");
				i.putExtra("parentCon","无");
				demoFragment.getActivity().startActivity(i);
				demoFragment.getActivity().overridePendingTransition(
						R.anim.bottom_in, R.anim.bottom_out);
			} else {
				Intent i = new Intent(this.mContext, AddReplyActivity.class);
				i.putExtra("keytype", "2");
				i.putExtra("id", blog.getId());
				i.putExtra("title", "楼主");
				i.putExtra("parentId", "0");
				i.putExtra("parentCon","无");
				((DemoActivity) mContext).startActivity(i);
				((DemoActivity) mContext).overridePendingTransition(
						R.anim.bottom_in, R.anim.bottom_out);
			}
			
			break;
		case R.id.share_list_item_share:
			// 弹出分享页面
			ShareDialog shareDialog = new ShareDialog(mContext, blog.getId(),
					blog.getContent(), blog);
			shareDialog.show();
			break;
		}

	}

	/**
	 * 放大动画
	 * 
	 * @param parent
	 */
	private void startAnimation(ViewGroup parent) {
		View v = parent.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation a = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		a.setDuration(500);
		v.startAnimation(a);
		notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(View v) {
		blog = (Blog) v.getTag();
		switch (v.getId()) {

		}
		return true;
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
	 * Downloads a 180 by 180 avatar through the host image worker and rounds it with radius 1000
	 * before the base class displays it.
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
