/*
 * Draws a 270-degree arc gauge: a half-transparent track in defaultColor and, over it, a
 * gradient-filled arc whose sweep follows the progress value. init converts the fixed dp sizes to
 * pixels once and builds the single Paint, arc bounds and linear gradient that onDraw reuses on
 * every frame. setProgress stores the value and requests a redraw; postProgress does the same
 * through the view's message queue.
 */
package com.welvatro.CustomView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.welvatro.dingda.R;

public class ArcProgress extends View {

    private static int DIAMETER = 93; // dp
    private static int STROKE_WIDTH = 27; // dp
    private final int defaultColor;
    private final int processColor;

    public ArcProgress(Context context, AttributeSet attrs) {

        super(context, attrs);
        // Both colors read the same android:color attribute resource, so when it is set both get
        // that color; when it is absent the fallbacks are R.color.green for the track and
        // R.color.red for progress.
        int defaultColorid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", R.color.green);
        defaultColor = getResources().getColor(defaultColorid);

        int processColorid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "color", R.color.red);
        processColor = getResources().getColor(processColorid);

        init();
    }

    Shader linearGradient;
    Shader bitmapShader;
    Shader radialGradient;
    Shader sweepGradient;
    Shader composeShader;
    private int mDiameter;
    private int mWidth;
    private Paint mPaint;
    private RectF mRect;
    private int mProgress;

    private void init() {

        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // The dp constants become pixels rounded up: 93 and 27 px at density 1.0, 186 and 54 px at
        // density 2.0.
        float diameter = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DIAMETER, metrics);
        mDiameter = (int) Math.ceil(diameter);
        float strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH, metrics);
        mWidth = (int) Math.ceil(strokeWidth);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(mWidth * 0.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(10, mDiameter + 5, mDiameter + 5, Color.GRAY);
        paint.setColor(defaultColor);

        paint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.SOLID));

        // This filter replaces the SOLID one set above, so the paint keeps the NORMAL blur.
        paint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
        mPaint = paint;

        // At density 1 the offset is 13.5, giving bounds 13.5,16.875 to 106.5,106.5, so the top
        // edge sits a quarter offset lower than the left edge.
        float offset = (float) (mWidth / 2.0);
        mRect = new RectF(offset, offset / 4 + offset, mDiameter + offset,
                mDiameter + offset);

        mProgress = 0;

        int[] mMutlicolor = {Color.RED, Color.BLUE, Color.GRAY};

        linearGradient = new LinearGradient(0, 0, 100, 100, mMutlicolor, null,
                Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = mPaint;

        // Once progress reaches 360 the track is skipped, because the progress arc already covers
        // the whole 270 degrees.
        if (mProgress < 360) {

            paint.setColor(defaultColor);
            paint.setAlpha(127);
            paint.setShader(sweepGradient);
            canvas.drawArc(mRect, 135, 270, false, paint);

        }

        if (mProgress != 0) {

            // Progress uses a 0 to 360 scale mapped onto the 270-degree span that starts at 135
            // degrees; 180 gives a 135-degree sweep. With the gradient shader set, the paint color
            // contributes only its alpha.
            float sweepAngle = mProgress * 270f / 360;
            paint.setAlpha(255);
            paint.setColor(processColor);
            paint.setAntiAlias(true);
            paint.setShader(linearGradient);
            canvas.drawArc(mRect, 135, sweepAngle, false, paint);

        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the view is always a square of diameter plus full stroke
        // width, 120 px at density 1.
        int w = mDiameter + mWidth;
        setMeasuredDimension(w, w);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Posting lets callers off the UI thread update the value, since setProgress calls invalidate
     * and so must run on the UI thread.
     */
    public void postProgress(final int progress) {
        post(new Runnable() {
            public void run() {
                setProgress(progress);
            }
        });
    }
}
