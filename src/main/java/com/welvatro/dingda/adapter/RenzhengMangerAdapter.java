/*
 * Lists authentication records, showing name, mobile number, a status label, community name and ID
 * card number for each one. When the list is null or empty, getCount reports one row and getView
 * returns the base adapter's empty view for it; the count-based constructors always leave the list
 * null. Otherwise rows are reused through a ViewHolder stored under the TAG_VIEWHOLDER tag. A
 * status string that parses to 0, 1 or 2 selects a label from the status array, and any other
 * value falls back to a fixed prompt.
 */
package com.welvatro.dingda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.DemoFragment;
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.Authenticate;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

public class RenzhengMangerAdapter extends HemaAdapter {
    /**
     * The parsed status code indexes this array directly, so only codes 0 to 2 are valid.
     */
    private String[] status = {"认证中", "认证完成", "子账号授权 "};
    private int count;
    private ArrayList<Authenticate> authenticates;
    public Authenticate authenticate;

    public RenzhengMangerAdapter(DemoActivity mContext, int count
    ) {
        super(mContext);
        this.count = count;

    }

    public RenzhengMangerAdapter(DemoActivity demoActivity, ArrayList<Authenticate> authenticates) {
        super(demoActivity);
        this.authenticates = authenticates;
    }

    public RenzhengMangerAdapter(DemoFragment demoFragment, int count) {
        super(demoFragment);
        this.count = count;
    }

    @Override
    public int getCount() {

        // A null or empty list gives one row, the empty view.
        int length = authenticates == null ? 0 : authenticates.size();
        return length == 0 ? 1 : authenticates.size();
    }

    @Override
    public boolean isEmpty() {
        // getView relies on this to choose between the empty view and a real row, so isEmpty must
        // stay consistent with getCount's one-row case.
        int length = authenticates == null ? 0 : authenticates.size();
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
            ViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_renzhengmanager_item, null);


                holder = new ViewHolder();
                findView(convertView, holder);
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
            }
            // This local shadows the public field, which is left untouched. Position is in range
            // because getCount equals the list size whenever the list is non-empty.
            Authenticate authenticate = authenticates.get(position);
            setData(position, holder, authenticate);


        }
        return convertView;
    }

    private void setData(int position, ViewHolder holder,
                         Authenticate authenticate) {

        holder.name.setText(authenticate.getName());
        // The mobile number is appended directly after the label text, with no separator.
        holder.phone.setText("手机号" + authenticate.getMobile());
        if (authenticate.getStatus() != null) {
            // A non-numeric status makes parseInt throw. For example, "1" selects status[1], while
            // "3" or "-1" fall through to the prompt.
            if (Integer.parseInt(authenticate.getStatus()) < 3 && Integer.parseInt(authenticate.getStatus()) > -1) {
                holder.status.setText(status[Integer.parseInt(authenticate.getStatus())]);
            } else {
                holder.status.setText("去认证");
            }
        } else {
            holder.status.setText("去认证");
        }
        holder.where.setText(authenticate.getCommunity_name());
        // The ID card value is appended after the label; a null value is shown as the text "null"
        // by string concatenation.
        holder.idcard.setText("身份证号：" + authenticate.getIDcard());

    }

    private void findView(View view, ViewHolder holder) {

        // Each id must exist in the row layout, or setData throws on the null field.
        holder.name = (TextView) view.findViewById(R.id.renzhengmanager_name);
        holder.phone=(TextView)view.findViewById(R.id.renzhengmanager_phone);
        holder.status = (TextView) view.findViewById(R.id.renzhengmanager_status);
        holder.where=(TextView)view.findViewById(R.id.renzhengmanager_where);
        holder.idcard=(TextView)view.findViewById(R.id.renzhengmanager_idcard);
    }

    /**
     * Disables the container's first child, scales it 1.5 times about its centre for 500 ms, then
     * triggers a rebind of all rows.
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
        TextView status;
        TextView where;
        TextView phone;
        TextView idcard;

    }


}
