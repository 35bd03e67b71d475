/*
 * A round check box. onDraw always draws a grey ring; for progress above 0 it adds a dark disc of
 * radius × progress and a white tick drawn along that share of its length. setChecked either sets
 * progress at once or animates it toward 0 or 1, and tells the listener when the state changes. A
 * click toggles the box with animation. Calling setChecked with the current state only snaps
 * progress and reports nothing.
 */
package com.ixvolor.app.widgets.smoothcheckbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形勾选框：unchecked it is a grey ring on white, checked a dark disc with a white tick. A tap
 * toggles it; the disc grows (or shrinks) and the tick is drawn in an animation. Every change of
 * state, by tap or by setChecked, is reported to the listener.
 */
public class SmoothCheckBox extends View implements Checkable {

    /**
     * Length of the check/uncheck animation, in milliseconds.
     */
    private static final long ANIM_DURATION = 300;
    private static final int COLOR_CHECKED = 0xFF333333;
    private static final int COLOR_UNCHECKED_STROKE = 0xFFDFDFDF;
    private static final int COLOR_TICK = 0xFFFFFFFF;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    /**
     * 20 dp in pixels, the size asked for when the layout leaves it open.
     */
    private final int defaultSize;

    private boolean checked;
    /**
     * 0 shows the unchecked look, 1 the checked one; values between are animation frames.
     */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        defaultSize = Math.round(20 * density);
        fillPaint.setColor(COLOR_CHECKED);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(COLOR_UNCHECKED_STROKE);
        // At least 1 px, even on low-density screens.
        ringPaint.setStrokeWidth(Math.max(1, density));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(COLOR_TICK);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        // Made clickable so taps reach the click listener that toggles it.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * @param animate true draws the change over a short animation, false shows the new state at once
     */
    public void setChecked(boolean checked, boolean animate) {
        // Stops a running animation, so its later frames cannot overwrite the new state. progress
        // stays at the frame it reached.
        if (animator != null) {
            animator.cancel();
        }
        // The same state: progress snaps to its end value and the listener is not called.
        if (this.checked == checked) {
            progress = checked ? 1 : 0;
            invalidate();
            return;
        }
        this.checked = checked;
        if (animate) {
            // Starts from the current progress, so reversing mid-animation goes back from where it
            // stopped.
            animator = ValueAnimator.ofFloat(progress, checked ? 1 : 0);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = checked ? 1 : 0;
            invalidate();
        }
        // Called after the state is set, with the animation only just started, so isChecked
        // already returns the new value.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        // Taps use this path, so they always animate.
        setChecked(!checked, true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20 dp unless the measure spec fixes or limits the size.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width, so the ring is not clipped at the view's edges.
        float radius = size / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // At 0 only the ring is shown: the unchecked look.
        if (progress <= 0) {
            return;
        }
        // The disc grows from the centre to the full radius as progress goes from 0 to 1.
        canvas.drawCircle(cx, cy, radius * progress, fillPaint);
        // The tick runs from the left arm down to the bottom and up to the right; it is drawn up
        // to the share of its length given by progress.
        tickPaint.setStrokeWidth(size / 10f);
        // Offsets from the centre as fractions of size. Y grows downward, so the middle point is
        // the low corner of the tick.
        float[][] points = {{-0.25f, 0f}, {-0.06f, 0.2f}, {0.28f, -0.18f}};
        float firstLeg = (float) Math.hypot(points[1][0] - points[0][0], points[1][1] - points[0][1]);
        float secondLeg = (float) Math.hypot(points[2][0] - points[1][0], points[2][1] - points[1][1]);
        // The legs are about 0.276 and 0.510, so about 0.786 in total. At progress 0.25, the drawn
        // length is about 0.196.
        float drawn = progress * (firstLeg + secondLeg);
        tickPath.reset();
        tickPath.moveTo(cx + points[0][0] * size, cy + points[0][1] * size);
        // The share of the first leg drawn: 0.196 / 0.276 gives about 0.71.
        float t = Math.min(1, drawn / firstLeg);
        tickPath.lineTo(cx + (points[0][0] + (points[1][0] - points[0][0]) * t) * size,
                cy + (points[0][1] + (points[1][1] - points[0][1]) * t) * size);
        // The second leg starts only once the first is complete.
        if (drawn > firstLeg) {
            t = Math.min(1, (drawn - firstLeg) / secondLeg);
            tickPath.lineTo(cx + (points[1][0] + (points[2][0] - points[1][0]) * t) * size,
                    cy + (points[1][1] + (points[2][1] - points[1][1]) * t) * size);
        }
        canvas.drawPath(tickPath, tickPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
