/*
 * Places menu icons on a circle around an optional center view with id lock_img, and sends each
 * icon's tap to a screen chosen from the app's current community state. setMenuItemIconsAndTexts
 * inflates one circle_item per resource id and appends it. onMeasure sets mRadius from the
 * measured size and gives every child an exact square spec. onLayout then places the non-center
 * children 72 degrees apart, starting from mStartAngle, and centers lock_img. The click listeners
 * share the intent and btndialog fields, and every tap overwrites them.
 */
package com.welvatro.CustomView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvatro.dingda.DemoApplication;
import com.welvatro.dingda.R;
import com.welvatro.dingda.activity.CallNeighbor;
import com.welvatro.dingda.activity.IntelligentActivity;
import com.welvatro.dingda.activity.NeighborConsult;
import com.welvatro.dingda.activity.NeighborNews;
import com.welvatro.dingda.activity.PayMoney;
import com.welvatro.dingda.activity.QuickRepairActivity;
import com.welvatro.dingda.activity.RenZheng;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

/**
 * mRadius is written by onMeasure and read by onLayout, so positions always come from the latest
 * measure pass.
 */
public class CircleLayout extends ViewGroup {

    /**
     * 菜单项默认直径为宽度的3分之一
     */
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 3f;

    /**
     * 布局默认填充边距为宽度的1/6
     */
    private static final float RADIO_PADDING_LAYOUT = 1 / 6f;

    private static final int FLINGABLE_VALUE = 300;
    private static final int NOCLICK_VALUE = 3;
    private float mTmpAngle;
    /**
     * 当每秒移动角度达到该值时，认为是快速移动
     */
    private int mFlingableValue = FLINGABLE_VALUE;
    private boolean isFling;
    private long mDownTime;
    /**
     * 半径
     */
    private int mRadius;
    /**
     * 该容器的内边距
     */
    private float mPadding = 5f;
    /**
     * 菜单的个数
     */
    private int mMenuItemCount;
    /**
     * 每个item中对应的文本
     */
    private String[] mItemTexts;
    /**
     * 每个item中对应的图片
     */
    private int[] mItemImgs;
    int[] mItemImgs1 = {R.drawable.five_key_press, R.drawable.five_key_press, R.drawable.five_key_press, R.drawable.five_key_press, R.drawable.five_key_press,};
    /**
     * 布局时的开始角度
     */
    private double mStartAngle = 18;

    /**
     * Fraction of mRadius used as the side of the lock_img center view; 300 px when mRadius is
     * 600.
     */
    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 2f;
    /**
     * Only the click handlers for positions 3 and 4 read this field; every other lookup goes
     * through DemoApplication.getInstance().
     */
    private DemoApplication demoApplication;
    private Context context;
    private Intent intent;
    private HemaButtonDialog btndialog;

    public DemoApplication getDemoApplication() {
        return demoApplication;
    }

    public void setDemoApplication(DemoApplication demoApplication) {
        this.demoApplication = demoApplication;
    }

    public CircleLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Padding is set in raw pixels, not dp; the child positions below are computed from
        // mRadius and the child sizes.
        this.setPadding(11, 11, 11, 11);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // 初始化我的尺寸
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // The layout is square only when both sides are exact, taking the smaller one: 600x800
            // exact gives 600x600.
            width = height = Math.min(widthSize, heightSize);

        } else {
            // In any other mode each side takes its suggested minimum, so AT_MOST or UNSPECIFIED
            // limits from the parent are not applied here.
            width = getSuggestedMinimumWidth();
            // 未指定尺寸，使用屏幕较短边
            width = width == 0 ? getDefaultWidth() : width;

            height = getSuggestedMinimumHeight();
            height = height == 0 ? getDefaultWidth() : height;
        }
        setMeasuredDimension(width, height);

        // mRadius holds the larger measured side and so serves as the full width of the circle
        // area; onLayout takes half of it as the center. For 600x600, items get 200 px, lock_img
        // gets 300 px and mPadding becomes 100.
        mRadius = Math.max(getMeasuredWidth(), getMeasuredHeight());

        // 计算menu item的尺寸
        int childCount = getChildCount();
        int childSize = (int) (mRadius * RADIO_DEFAULT_CHILD_DIMENSION);
        // 设置item的模式为精确模式
        int childMode = MeasureSpec.EXACTLY;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }
            int makeMeasureSpec = -1;

            // The center view gets its own larger spec, and each spec is passed for both width and
            // height, so every child is measured square.
            if (child.getId() == R.id.lock_img) {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(
                        (int) (mRadius * RADIO_DEFAULT_CENTERITEM_DIMENSION),
                        childMode);
            } else {
                makeMeasureSpec = MeasureSpec.makeMeasureSpec(childSize,
                        childMode);
            }
            child.measure(makeMeasureSpec, makeMeasureSpec);
        }
        // Recomputed on every measure pass, replacing the initial 5f.
        mPadding = RADIO_PADDING_LAYOUT * mRadius;

    }

    /**
     * 获得默认该layout的尺寸
     */
    private int getDefaultWidth() {
        // Reads the real display metrics and returns the shorter side in pixels, for example 1080
        // on a 1080x1920 screen.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 该view的半径
        int layoutRadius = mRadius;
        // Laying out the child views
        final int childCount = getChildCount();
        int left, top;
        // menu item的尺寸
        int cWidth = (int) (layoutRadius * RADIO_DEFAULT_CHILD_DIMENSION);
        // 每个menuitem之间的角度
        float angleDelay = 72F;

        // 遍历去设置menuitem的位置
        for (int i = 0; i < childCount; i++) {

            final View child = getChildAt(i);

            // The center view is placed after the loop. Skipped and GONE children do not advance
            // the angle, so the other items keep consecutive 72-degree slots.
            if (child.getId() == R.id.lock_img) {
                continue;
            }

            if (child.getVisibility() == GONE) {
                continue;
            }

            // The angle carries over between layout passes. Five placed items add 360, so the next
            // pass starts again at 378 % 360 = 18; any other count starts the next pass at a
            // different angle.
            mStartAngle %= 360;

            // 计算，中心点到menu item中心的距离
            float tmp = layoutRadius / 2f - cWidth / 2.8f;

            // tmp cosa 即menu item中心的x坐标
            left = (int) (layoutRadius
                    / 2
                    + Math.round(tmp
                    * Math.cos(Math.toRadians(mStartAngle)) - 1 / 2f
                    * cWidth));
            // tmp sina 即menu item的y坐标
            top = (int) (layoutRadius
                    / 2
                    + Math.round(tmp
                    * Math.sin(Math.toRadians(mStartAngle)) - 1 / 2f
                    * cWidth));

            // Each item is laid out as a cWidth square, whatever its own measured size.
            child.layout(left, top, left + cWidth, top + cWidth);
            // 叠加尺寸
            mStartAngle += angleDelay;
        }

        // 找到中心的view，如果存在则居中布局
        View cView = findViewById(R.id.lock_img);
        if (cView != null) {
            // cl serves as both left and top, which centers the view in the square of side
            // mRadius; a 300 px view in a 600 area spans 150 to 450.
            int cl = layoutRadius / 2 - cView.getMeasuredWidth() / 2;
            int cr = cl + cView.getMeasuredWidth();
            cView.layout(cl, cl, cr, cr);
        }


    }

    /**
     * 如果imgs不为空，则以imgs的长度为主，设置菜单个数，暂时不支持文本
     *
     * @param resIds
     */
    public void setMenuItemIconsAndTexts(
            int[] resIds) {
        // A null array throws IllegalArgumentException. Otherwise the item count is the array
        // length, and each call appends that many new items without removing earlier ones.
        mItemImgs = resIds;
        if (resIds == null) {
            throw new IllegalArgumentException("菜单项文本和图片至少设置其一");
        }

        if (resIds != null) {
            mMenuItemCount = resIds.length;
        }

        addMenuItems();

    }

    /**
     * 添加菜单项
     */
    private void addMenuItems() {

        // Items are inflated with attachToRoot false, so they take this layout's params, and are
        // then added in order. Their add order decides their angle slots in onLayout.
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        /**
         * 根据用户设置的参数，初始化view
         */
        for (int i = 0; i < mMenuItemCount; i++) {
            final int index = i;
            View view = mInflater.inflate(R.layout.circle_item, this, false);

            final ImageView iv = (ImageView) view
                    .findViewById(R.id.id_circle_menu_item_image);

            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                // Position 2 does not use the supplied resource: it shows the red or plain key
                // image depending on getIfread(), and its click handler makes this choice again.
                if (i == 2) {
                    if (DemoApplication.getInstance().getIfread()) {
                        iv.setImageResource(R.drawable.reddefaultkey);
                    } else {
                        iv.setImageResource(R.drawable.defaultkey);
                    }
                } else {
                    // Indexing with i stays in bounds because mMenuItemCount equals the array
                    // length.
                    iv.setImageResource(mItemImgs[i]);
                }
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // index is a copy of the loop index so each listener keeps its own position;
                        // only positions 0 to 4 do anything.
                        switch (index) {
                            // Positions 0, 2, 3 and 4 route the same way. With no current
                            // community they show a CustomBtn notice; if getExistWuye is not "1"
                            // they open CallNeighbor; otherwise an isAuth of "2" or "3" opens the
                            // slot's own screen, and any other value shows a dialog offering
                            // RenZheng. Position 1 always opens IntelligentActivity.
                            case 0:
                                iv.setPressed(true);
                                if (DemoApplication.getInstance().getCurrentCommunity() != null) {
                                    if (DemoApplication.getInstance().getCurrentCommunity().getExistWuye().equals("1")) {
                                        // For position 0 the authorized screen is
                                        // QuickRepairActivity.
                                        if (DemoApplication.getInstance().getCurrentCommunity().getIsAuth().equals("2") || DemoApplication.getInstance().getCurrentCommunity().getIsAuth().equals("3")) {
                                            intent = new Intent(getContext(), QuickRepairActivity.class);
                                            getContext().startActivity(intent);

                                        } else {
                                            // The dialog is stored in the shared btndialog field.
                                            // Its listener cancels whatever that field holds when
                                            // a button is pressed, which is this dialog unless a
                                            // later tap has replaced it.
                                            btndialog = new HemaButtonDialog(getContext());
                                            btndialog.setText("通过小区认证后才可以使用该功能");
                                            btndialog.setLeftButtonText("取消");
                                            btndialog.setRightButtonText("去认证");
                                            btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
                                                @Override
                                                public void onRightButtonClick(HemaButtonDialog dialog) {
                                                    // The right button starts RenZheng before cancelling
                                                    // the dialog; the left button only cancels.
                                                    intent = new Intent(getContext(), RenZheng.class);
                                                    getContext().startActivity(intent);
                                                    btndialog.cancel();
                                                }

                                                @Override
                                                public void onLeftButtonClick(HemaButtonDialog dialog) {
                                                    btndialog.cancel();
                                                }
                                            });
                                            btndialog.show();
                                        }
                                    } else {
                                        intent = new Intent(getContext(), CallNeighbor.class);
                                        getContext().startActivity(intent);
                                    }
                                } else {
                                    // A local final CustomBtn shadows the btndialog field, so the
                                    // listener cancels this exact dialog and the field is left
                                    // unchanged.
                                    final CustomBtn btndialog = new CustomBtn(getContext());
                                    btndialog.setText("您还未认证，当前进入的是默认小区");
                                    btndialog.setLeftButtonText("我知道了");
                                    btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
                                    btndialog.setButtonListener(new CustomBtn.OnButtonListener() {
                                        @Override
                                        public void onLeftButtonClick(CustomBtn dialog) {
                                            btndialog.cancel();
                                        }
                                    });
                                    btndialog.show();
                                }

                                break;
                            case 1:
                                iv.setPressed(true);
                                intent = new Intent(getContext(), IntelligentActivity.class);
                                getContext().startActivity(intent);
                                break;
                            case 2:
                                iv.setPressed(true);
                                // The icon is refreshed from getIfread() before routing, so each
                                // tap shows the flag's current state.
                                if (DemoApplication.getInstance().getIfread()) {
                                    iv.setImageResource(R.drawable.reddefaultkey);
                                } else {
                                    iv.setImageResource(R.drawable.defaultkey);
                                }
                                if (DemoApplication.getInstance().getCurrentCommunity() != null) {
                                    if (DemoApplication.getInstance().getCurrentCommunity().getExistWuye().equals("1")) {
                                        if (DemoApplication.getInstance().getCurrentCommunity().getIsAuth().equals("2") || DemoApplication.getInstance().getCurrentCommunity().getIsAuth().equals("3")) {
                                            // For position 2 the authorized screen is
                                            // NeighborNews.
                                            intent = new Intent(getContext(), NeighborNews.class);
                                            getContext().startActivity(intent);
                                        } else {
                                            btndialog = new HemaButtonDialog(getContext());
                                            btndialog.setText("通过小区认证后才可以使用该功能");
                                            btndialog.setLeftButtonText("取消");
                                            btndialog.setRightButtonText("去认证");
                                            btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
                                                @Override
                                                public void onRightButtonClick(HemaButtonDialog dialog) {
                                                    intent = new Intent(getContext(), RenZheng.class);
                                                    getContext().startActivity(intent);
                                                    btndialog.cancel();
                                                }

                                                @Override
                                                public void onLeftButtonClick(HemaButtonDialog dialog) {
                                                    btndialog.cancel();
                                                }
                                            });
                                            btndialog.show();
                                        }
                                    } else {
                                        intent = new Intent(getContext(), CallNeighbor.class);
                                        getContext().startActivity(intent);
                                    }
                                } else {
                                    final CustomBtn btndialog = new CustomBtn(getContext());
                                    btndialog.setText("您还未认证，当前进入的是默认小区");
                                    btndialog.setLeftButtonText("我知道了");
                                    btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
                                    btndialog.setButtonListener(new CustomBtn.OnButtonListener() {
                                        @Override
                                        public void onLeftButtonClick(CustomBtn dialog) {
                                            btndialog.cancel();
                                        }
                                    });
                                    btndialog.show();
                                }
                                break;
                            case 3:
                                iv.setPressed(true);
                                if (DemoApplication.getInstance().getCurrentCommunity() != null) {
                                    if (DemoApplication.getInstance().getCurrentCommunity().getExistWuye().equals("1")) {
                                        // Slots 3 and 4 read getIsAuth from the demoApplication
                                        // field, not from getInstance(), so setDemoApplication
                                        // must be called first or this throws.
                                        if (demoApplication.getCurrentCommunity().getIsAuth().equals("2") || demoApplication.getCurrentCommunity().getIsAuth().equals("3")) {
                                            // For position 3 the authorized screen is
                                            // NeighborConsult.
                                            intent = new Intent(getContext(), NeighborConsult.class);
                                            getContext().startActivity(intent);
                                        } else {
                                            btndialog = new HemaButtonDialog(getContext());
                                            btndialog.setText("通过小区认证后才可以使用该功能");
                                            btndialog.setLeftButtonText("取消");
                                            btndialog.setRightButtonText("去认证");
                                            btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
                                                @Override
                                                public void onRightButtonClick(HemaButtonDialog dialog) {
                                                    intent = new Intent(getContext(), RenZheng.class);
                                                    getContext().startActivity(intent);
                                                    btndialog.cancel();
                                                }

                                                @Override
                                                public void onLeftButtonClick(HemaButtonDialog dialog) {
                                                    btndialog.cancel();
                                                }
                                            });
                                            btndialog.show();
                                        }
                                    } else {
                                        intent = new Intent(getContext(), CallNeighbor.class);
                                        getContext().startActivity(intent);
                                    }
                                } else {
                                    final CustomBtn btndialog = new CustomBtn(getContext());
                                    btndialog.setText("您还未认证，当前进入的是默认小区");
                                    btndialog.setLeftButtonText("我知道了");
                                    btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
                                    btndialog.setButtonListener(new CustomBtn.OnButtonListener() {
                                        @Override
                                        public void onLeftButtonClick(CustomBtn dialog) {
                                            btndialog.cancel();
                                        }
                                    });
                                    btndialog.show();
                                }
                                break;

                            case 4:
                                iv.setPressed(true);
                                if (DemoApplication.getInstance().getCurrentCommunity() != null) {
                                    if (DemoApplication.getInstance().getCurrentCommunity().getExistWuye().equals("1")) {
                                        // As in position 3, isAuth is read from the
                                        // demoApplication field, while the null and getExistWuye
                                        // checks use getInstance().
                                        if (demoApplication.getCurrentCommunity().getIsAuth().equals("2") || demoApplication.getCurrentCommunity().getIsAuth().equals("3")) {
                                            // For position 4 the authorized screen is PayMoney.
                                            intent = new Intent(getContext(), PayMoney.class);
                                            getContext().startActivity(intent);
                                        } else {
                                            btndialog = new HemaButtonDialog(getContext());
                                            btndialog.setText("通过小区认证后才可以使用该功能");
                                            btndialog.setLeftButtonText("取消");
                                            btndialog.setRightButtonText("去认证");
                                            btndialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
                                                @Override
                                                public void onRightButtonClick(HemaButtonDialog dialog) {
                                                    intent = new Intent(getContext(), RenZheng.class);
                                                    getContext().startActivity(intent);
                                                    btndialog.cancel();
                                                }

                                                @Override
                                                public void onLeftButtonClick(HemaButtonDialog dialog) {
                                                    btndialog.cancel();
                                                }
                                            });
                                            btndialog.show();
                                        }
                                    } else {
                                        intent = new Intent(getContext(), CallNeighbor.class);
                                        getContext().startActivity(intent);
                                    }
                                } else {
                                    final CustomBtn btndialog = new CustomBtn(getContext());
                                    btndialog.setText("您还未认证，当前进入的是默认小区");
                                    btndialog.setLeftButtonText("我知道了");
                                    btndialog.setLeftButtonTextColor(getResources().getColor(R.color.green));
                                    btndialog.setButtonListener(new CustomBtn.OnButtonListener() {
                                        @Override
                                        public void onLeftButtonClick(CustomBtn dialog) {
                                            btndialog.cancel();
                                        }
                                    });
                                    btndialog.show();
                                }

                                break;

                        }
                    }
                });

            }
            // The item is added even when the image view is missing; it then has no click handler.
            addView(view);

        }

    }
}
