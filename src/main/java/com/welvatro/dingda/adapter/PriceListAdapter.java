/*
 * Renders price groups as list rows: each row shows a group title and, below it, one inflated
 * sub-row per child entry with its name and a price prefixed by the yuan sign. getView reuses row
 * views through a ViewHolder stored under the TAG_VIEWHOLDER tag. Before setData rebuilds the
 * child sub-rows for the current group, getView empties the row's child container. A null or empty
 * list gives zero rows.
 */
package com.welvatro.dingda.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.dingda.R;
import com.welvatro.dingda.model.PriceChildren;
import com.welvatro.dingda.model.PriceItem;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class PriceListAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the group most recently bound by getView; each call overwrites it, so it reflects the
     * last row drawn, not a selection.
     */
    public PriceItem priceitem;
    private List<PriceItem> prices;
    private View item;
    private PriceChildren children;

    public PriceListAdapter(Context mContext, List<PriceItem> prices) {
        super(mContext);
        this.prices = prices;

    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows; three groups give three rows.
        int length = prices == null ? 0 : prices.size();
        return length == 0 ? 0 : prices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself rather than the PriceItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean isEmpty() {
        int length = prices == null ? 0 : prices.size();
        return length == 0;

    }


    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            ViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_repair_price_item, null);
                holder = new ViewHolder();
                findView(convertView, holder);
                // Storing the holder under this tag lets a recycled convertView skip the
                // findViewById lookups on later binds.
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);

            }
            priceitem = prices.get(position);
            // A recycled row still holds the sub-rows of the group it showed before; without this
            // removal, entries from earlier groups would pile up under the new title.
            holder.item.removeAllViews();
            setData(position, holder, priceitem);

        }
        return convertView;


    }

    private void setData(int position, ViewHolder holder,
                         final PriceItem priceItem) {

        holder.title.setText(priceItem.getName());

        // A fresh sub-row is inflated for every child on every bind, so getChildren() must be
        // non-null; an empty child list leaves only the title visible.
        for (int i = 0; i < priceItem.getChildren().size(); i++) {

            View item = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_repair_price_item1, null);

            // name and price are shared scratch fields that are overwritten on each pass, valid
            // only for the sub-row being filled.
            name = (TextView) item.findViewById(R.id.repair_list_name);
            price = (TextView) item.findViewById(R.id.repair_list_price);
            name.setText(priceItem.getChildren().get(i).getName());
            // The price is concatenated as-is after the yuan sign, so a child price of "30" shows
            // as "¥30".
            price.setText("¥" + priceItem.getChildren().get(i).getPrice());
            holder.item.addView(item);

        }

    }


    private void findView(View view, ViewHolder holder) {

        // The inflated layout must contain both ids; a missing one leaves a null field, and
        // setData then throws.
        holder.title = (TextView) view.findViewById(R.id.repair_pricelist);
        holder.item = (LinearLayout) view.findViewById(R.id.repair_price_list_ln);


    }

    private void startAnimation(ViewGroup vg_contain) {
        View v = vg_contain.getChildAt(0);
        v.setEnabled(false);
        // Scales the container's first child from 1.0 to 1.5 about its own centre for 500 ms after
        // disabling it, then asks the list to rebind every row.
        ScaleAnimation mHiddenAction = new ScaleAnimation(1.0f, 1.5f, 1.0f,
                1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mHiddenAction.setDuration(500);
        v.startAnimation(mHiddenAction);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView title;

        LinearLayout item;


    }

    private class AvatarImageTask extends XtomImageTask {


        public AvatarImageTask(ImageView imageview, URL url, Object baseActivity,
                               Size size) {
            super(imageview, url, baseActivity, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Rounds the loaded bitmap's corners with radius 15 before the base task displays it.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    private TextView name;
    private TextView price;


}
