/*
 * Lists repair records, showing the parent name, a formatted registration time, the type name and
 * a status label for each one. Rows are reused through a ViewHolder stored under the
 * TAG_VIEWHOLDER tag. setData fills the holder from the record at the requested position. The
 * count-based constructor leaves the record list null, which gives zero rows.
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
import com.welvatro.dingda.R;
import com.welvatro.dingda.model.RepairRecorder;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.utils.DingDaUtil;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class RepairRecordlistAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the record most recently bound by getView; each call overwrites it.
     */
    public RepairRecorder recorder;

    private int count;

    private ArrayList<RepairRecorder> recorders;

    private XtomListView listView;

    public RepairRecordlistAdapter(DemoActivity mContext, ArrayList<RepairRecorder> recorders) {
        super(mContext);
        this.recorders = recorders;
    }

    public RepairRecordlistAdapter(DemoActivity mContext, int count) {
        super(mContext);
        this.count = count;
    }

    @Override
    public int getCount() {

        int length = recorders == null ? 0 : recorders.size();
        // A null or empty list gives zero rows, so the list never asks getView for a position
        // while the adapter is empty.
        return length == 0 ? 0 : recorders.size();
    }

    @Override
    public boolean isEmpty() {
        // True for both a null list and an empty one; getView uses it to decide whether to return
        // the base adapter's empty view.
        int length = recorders == null ? 0 : recorders.size();
        return length == 0;
    }

    /**
     * Returns the position index rather than the RepairRecorder at that position.
     */
    public Object getItem(int position) {
        return position;
    }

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
                        R.layout.repair_recordlist_item, null);
                holder = new ViewHolder();
                findView(convertView, holder);
                // Tagging the holder lets recycled rows skip the findViewById lookups when they
                // are bound again.
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
            }
            recorder = recorders.get(position);
            setData(position, holder, recorder);
        }
        return convertView;
    }

    private void setData(int position, ViewHolder holder,
                         RepairRecorder recorder) {


        holder.name.setText(recorder.getParentname());
        // The raw regdate is passed to DingDaUtil.TransTime with a year.month.day hour:minute
        // pattern, and the returned text is shown as-is.
        holder.time.setText(DingDaUtil.TransTime(recorder.getRegdate(), "yyyy.MM.dd HH:mm"));

        holder.content.setText(recorder.getTypename());


        // The status must be a numeric string; a non-numeric value makes parseInt throw. Codes
        // other than 0, 1 and 2 clear the status label.
        switch (Integer.parseInt(recorder.getStatus())) {
            case 0:
                holder.status.setText("等待处理");
                break;
            case 1:
                holder.status.setText("处理中");
                break;

            case 2:
                holder.status.setText("处理完成");
                break;
            default:
                holder.status.setText("");
                break;

        }


    }

    private void findView(View view, ViewHolder holder) {

        // The row layout must contain all four ids; a missing one leaves a null field, and setData
        // then throws.
        holder.name = (TextView) view.findViewById(R.id.recorder_repair_name);
        holder.time = (TextView) view.findViewById(R.id.recorder_repair_time);
        holder.content = (TextView) view.findViewById(R.id.recorder_repair_content);
        holder.status = (TextView) view.findViewById(R.id.recorder_repair_status);
    }

    /**
     * Disables the container's first child, scales it up to 1.5 times about its centre over 500
     * ms, then triggers a rebind of all rows.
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
        TextView time;
        TextView content;
        TextView status;


    }

    /**
     * Image task whose only change is to round the bitmap's corners before display.
     */
    private class AvatarImageTask extends XtomImageTask {


        public AvatarImageTask(ImageView imageview, URL url, Object baseActivity,
                               Size size) {
            super(imageview, url, baseActivity, size);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // A corner radius of 15 is applied before the base class sets the bitmap on the
            // ImageView.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
