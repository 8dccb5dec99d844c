/*
 * Lists communities for a ListView in a DemoActivity, each row showing a name, an address and an
 * image. getView binds each row through a ViewHolder kept in the view tag, and stores the item in
 * the community field before setData runs. Rows whose status is "2" reveal two links that open
 * AddChildNum and AddChildNum1 for that community id, and other rows hide them.
 */
package com.welvatro.dingda.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.AddChildNum;
import com.welvatro.dingda.activity.AddChildNum1;
import com.welvatro.dingda.model.Community;
import com.welvatro.dingda.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class MyHouseAdapter extends HemaAdapter{

	private String[] status={"认证中","认证完成","子账号授权 "};
	
	private ArrayList<Community> Communities;
	 private Community community;
	 /**
	  * Read once from the application when the adapter is built, so a later change of user is not
	  * seen here.
	  */
	 private User user=DemoApplication.getInstance().getCurrentUser();
	/**
	 * Keeps the caller's list by reference; the host must be a DemoActivity, because image loading
	 * casts mContext to it.
	 */
	public MyHouseAdapter(DemoActivity mContext, ArrayList<Community> communities) {
		super(mContext);
		this.Communities=communities;
	}
	
	@Override
	public int getCount() {

		int length=Communities==null?0:Communities.size();
		// A null or empty list gives 0 rows.
		return length==0?0:Communities.size();
	}

	@Override
	public boolean isEmpty() {
		int length=Communities==null?0:Communities.size();
		return length==0;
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
	public View getView(final int position, View convertView,  ViewGroup parent) {
		View view=null;
		ViewHolder vh=null;
		if(this.isEmpty()){
			view=this.getEmptyView(parent);
		}else{
			if(convertView==null){
				view=LayoutInflater.from(mContext).inflate(R.layout.activity_myhouse_list_item,null );
				vh=new ViewHolder();
				findView(view, vh);
				view.setTag(R.id.TAG_VIEWHOLDER, vh);
			}else{
				view=convertView;
				vh=(ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			// setData reads the image URL from this field rather than from its parameter, so the
			// field must be assigned before the call.
			community=Communities.get(position);
			setData(position, vh, community);
		}
		return view;
	}
    private void setData(int position,ViewHolder vh,Community communitylist){

		// Captured as a final local so each click listener opens the community this row was bound
		// to.
		final String id=communitylist.getId();
		vh.name.setText(communitylist.getName());
		vh.content.setText(communitylist.getAddress());
   	try {
			// Without a usable image URL the image is cleared, so a recycled row shows no other
			// community's image.
			if (community.getImgurl() != null) {
				String path =community.getImgurl();
				URL url = new URL(path);

					((DemoActivity) mContext).imageWorker.loadImage(new XtomImageTask(vh.img, url, mContext));
			} else {
				vh.img.setImageDrawable(null);
			}
		} catch (MalformedURLException e1) {
			vh.img.setImageDrawable(null);
			e1.printStackTrace();
		}
   	
    	// Both links are shown and rewired only for status "2"; other rows must hide them
    	// explicitly, or a recycled row would keep a previous row's links.
    	if(communitylist.getStatus().equals("2")){
    		vh.show.setVisibility(View.VISIBLE);
    		vh.add.setVisibility(View.VISIBLE);
    		vh.show.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent it = new Intent(mContext, AddChildNum.class);
    				it.putExtra("community_id", id);
    				mContext.startActivity(it);
    			}
    		});
    		vh.add.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				Intent it = new Intent(mContext, AddChildNum1.class);
    				it.putExtra("community_id", id);
    				mContext.startActivity(it);
    			}
    		});
    	} else {
    		vh.show.setVisibility(View.GONE);
    		vh.add.setVisibility(View.GONE);
    	}
    }
    
	private void findView(View view,ViewHolder vh){
		vh.add=(TextView) view.findViewById(R.id.myhouse_editchild);
		vh.show=(TextView) view.findViewById(R.id.myhouse_showchild);
		vh.name=(TextView) view.findViewById(R.id.houses_sale_goods_infor);
		vh.content=(TextView) view.findViewById(R.id.houses_sale_goods_infor1);
		vh.img=(ImageView) view.findViewById(R.id.houses_sale_img);
		vh.status=(TextView) view.findViewById(R.id.renzheng_status);
	}
	/**
	 * Disables the group's first child, scales it to 1.5 times about its centre over 500 ms, then
	 * requests a rebind.
	 */
	private void startAnimation(ViewGroup group) {
		View view = group.getChildAt(0);
		view.setEnabled(false);
		ScaleAnimation sa = new ScaleAnimation(1, 1.5f, 1, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(500);
		view.startAnimation(sa);
		notifyDataSetChanged();
	}


	/**
	 * Caches a row's child views so that rebinding a recycled row needs no lookups.
	 */
	private static class ViewHolder{
		TextView name;
		TextView content;
		TextView show;
		TextView add;
		ImageView img;	
		TextView status;
	}
	
	
}
