/*
 * Lists communities in two sections: the user's own communities, then a title row, then nearby
 * communities. Own rows show a status label, while nearby rows show their distance from the
 * application's stored location. Row views are reused through a ViewHolder under the
 * TAG_VIEWHOLDER tag. The title row carries no holder and is inflated fresh each time it is shown.
 * Tapping a community row passes that community's id to SelectHome.setcurrent, so the context must
 * be a SelectHome. updateListView swaps the own-community list and redraws.
 */
package com.welvatro.dingda.adapter;

import android.graphics.Bitmap;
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
import com.welvatro.dingda.activity.SelectHome;
import com.welvatro.dingda.model.Community;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.utils.DingDaUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class SelectHomeAdapter extends HemaAdapter {
    private int count;

    /**
     * The parsed status or isAuth code indexes this array, so only codes 0 to 3 are valid.
     */
    private String[] status = {"未申请认证", "认证中", "认证完成", "子账号授权 "};

    private ArrayList<Community> Communities;
    /**
     * Must be non-null whenever Communities is non-null, because getCount and isEmpty read its
     * size.
     */
    private ArrayList<Community> zhoubian;
    private Community community;


    public SelectHomeAdapter(DemoActivity mContext, ArrayList<Community> Communities, ArrayList<Community> zhoubian) {
        super(mContext);
        this.Communities = Communities;
        this.zhoubian = zhoubian;
    }

    @Override
    public int getCount() {
        // The count is own + nearby + 1 for the title. For example, 2 own and 3 nearby give 6
        // rows: positions 0–1 are own, 2 is the title, and 3–5 are nearby. Only a null Communities
        // list gives zero.
        int length = Communities == null ? 0 : Communities.size() + zhoubian.size() + 1;
        return length == 0 ? 0 : Communities.size() + zhoubian.size() + 1;
    }

    @Override
    public boolean isEmpty() {
        int length = Communities == null ? 0 : Communities.size() + zhoubian.size() + 1;
        // The +1 for the title means this is true only when Communities is null; two empty lists
        // still give one title row.
        return length == 0;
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
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            int size = Communities.size();
            // title row between the own communities and the nearby ones
            if (position == size) {
                // convertView is ignored here, so the title row is always a newly inflated view
                // with no holder tag.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.home_text_title, null);


            } else {
                ViewHolder holder;
                if (convertView == null) {

                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.activity_select_home_item, null);
                    holder = new ViewHolder();
                    findView(convertView, holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                } else {

                    holder = (ViewHolder) convertView
                            .getTag(R.id.TAG_VIEWHOLDER);
                    // A recycled view may be a title row, which carries no holder tag; such a view
                    // is replaced by a newly inflated item row rather than reused.
                    if (holder == null) {
                        convertView = LayoutInflater.from(mContext).inflate(
                                R.layout.activity_select_home_item, null);
                        ViewHolder holder1 = new ViewHolder();
                        findView(convertView, holder1);
                        convertView.setTag(R.id.TAG_VIEWHOLDER, holder1);
                        // This reads back the same holder1 that was just stored, so holder is
                        // never null past this point.
                        holder = (ViewHolder) convertView
                                .getTag(R.id.TAG_VIEWHOLDER);
                    }
                }
                // With own communities present, a nearby row's index is position - size - 1: with
                // size 2, position 4 maps to zhoubian[1]. With none, the title sits at position 0,
                // so position 1 maps to zhoubian[0].
                if (Communities.size() != 0) {
                    if (position < Communities.size()) {
                        community = Communities.get(position);
                        setData(position, holder, community, true);
                    } else {
                        community = zhoubian.get(position - Communities.size() - 1);
                        // A null nearby entry skips setData, so a recycled row keeps whatever it
                        // last showed.
                        if (community != null) {
                            setData(position, holder, community, false);
                        }
                    }
                } else {
                    community = zhoubian.get(position - 1);
                    if (community != null) {
                        setData(position, holder, community, false);
                    }
                }
            }
        }
        return convertView;
    }

    private void setData(int position, final ViewHolder holder,
                         final Community community, boolean bool) {

        holder.name.setText(community.getName());
        holder.content.setText(community.getAddress());
        // bool is true for an own community, which shows the status label, and false for a nearby
        // one, which shows the distance.
        if (bool) {
            holder.distance.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);

            if (community.getStatus() != null) {
                // A code of "0" to "3" picks its label, and "2" gives status[2]; out-of-range
                // values fall back to the prompt, and non-numeric ones make parseInt throw.
                if (Integer.parseInt(community.getStatus()) < 4 && Integer.parseInt(community.getStatus()) > -1) {
                    holder.status.setText(status[Integer.parseInt(community.getStatus())]);
                } else {
                    holder.status.setText("去认证");
                }
            } else {
                holder.status.setText("去认证");
            }

        } else {
            // The label text is still set from isAuth, but INVISIBLE keeps it hidden while it
            // still takes up layout space.
            holder.status.setVisibility(View.INVISIBLE);
            holder.distance.setVisibility(View.VISIBLE);
            if (community.getIsAuth() != null) {
                // This uses the same 0 to 3 range as own rows, but reads isAuth instead of status.
                if (Integer.parseInt(community.getIsAuth()) < 4 && Integer.parseInt(community.getIsAuth()) > -1) {
                    holder.status.setText(status[Integer.parseInt(community.getIsAuth())]);
                } else {
                    holder.status.setText("去认证");
                }
            } else {
                holder.status.setText("去认证");
            }

            // Unparseable or missing coordinates clear the distance text.
            try {
                Double dLat = Double.parseDouble(community.getLat());
                Double dLng = Double.parseDouble(community.getLng());

                log_i("+++++++++++++" + dLat);
                log_i("++++++++++++" + dLng);
                // Measures from the community's coordinates to the latitude and longitude held by
                // the application instance. The raw double is then printed with a "km" suffix,
                // without rounding.
                double distance = DingDaUtil.GetDistance(dLat, dLng, DemoApplication.getInstance().getLatitude(), DemoApplication.getInstance().getLongitude());
                holder.distance.setText(distance + "km");
            } catch (Exception e) {
                holder.distance.setText("");
            }
        }
        // The context must be a DemoActivity for its image worker; a missing or malformed URL
        // clears the image.
        try {
            String path = community.getImgurl();
            URL url = new URL(path);
            ((DemoActivity) mContext).imageWorker.loadImage(
                    new XtomImageTask(holder.img, url, mContext));

        } catch (MalformedURLException e1) {
            holder.img.setImageDrawable(null);
            e1.printStackTrace();
        }
        // The listener is re-attached on every bind so that a recycled row reports the community
        // it currently shows, which is captured through the final parameter.
        holder.allitem_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectHome) mContext).setcurrent(community.getId());
            }
        });

    }

    private void findView(View view, ViewHolder holder) {

        holder.name = (TextView) view.findViewById(R.id.houses_sale_goods_infor);
        holder.content = (TextView) view
                .findViewById(R.id.houses_sale_goods_infor1);
        holder.img = (ImageView) view.findViewById(R.id.houses_sale_img);
        holder.status = (TextView) view.findViewById(R.id.renzheng_status);
        // allitem_ln is kept as a plain View because it only receives the click listener.
        holder.allitem_ln = view.findViewById(R.id.allitem_ln);
        holder.distance = (TextView) view.findViewById(R.id.distance);

    }

    /**
     * Disables the container's first child, scales it 1.5 times about its centre for 500 ms, then
     * triggers a rebind.
     */
    private void startAnimation(ViewGroup vg_contain) {
        View v = vg_contain.getChildAt(0);
        v.setEnabled(false);
        ScaleAnimation mHiddenAction = new ScaleAnimation(1.0f, 1.5f, 1.0f,
                1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mHiddenAction.setDuration(500);
        v.startAnimation(mHiddenAction);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView name;
        TextView content;
        TextView status;
        TextView distance;
        ImageView img;
        View allitem_ln;
    }

    private static class ViewHolder1 {
        View title;
    }

    private class AvatarImageTask extends XtomImageTask {


        public AvatarImageTask(ImageView imageview, URL url, Object baseActivity,
                               Size size) {
            super(imageview, url, baseActivity, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Rounds the bitmap's corners with radius 15 before the base task sets it.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
        }
    }

    /**
     * Replaces only the own-community list; the nearby list and the title row stay.
     * notifyDataSetChanged makes the list recount rows and rebind every visible position.
     */
    public void updateListView(ArrayList<Community> Communities) {
        this.Communities = Communities;
        notifyDataSetChanged();

    }
}
