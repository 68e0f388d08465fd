/*
 * Draws an indeterminate progress spinner: a background ring plus a colored arc that turns at
 * speed degrees per second while its length grows and shrinks on a cosine curve. Each onDraw
 * measures the milliseconds since the previous frame, lets updateSweep advance the arc length,
 * advances the rotation, draws both arcs and then invalidates itself, so frames keep coming while
 * the view is drawn. onSizeChanged prepares the paints and arcBounds, which onDraw needs before
 * its first frame. Whenever the arc shrinks to its shortest, the arc paint moves to the next color
 * in colors.
 */
package com.velrinor.lib.factory.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.velrinor.xposed.apptranslator.R;

public class MaterialLoadingView extends View {

    /**
     * padding 使用 属性
     */
    private int paddingLeft;
    /**
     * Copied from the view's padding in onMeasure; computeArcBounds centers the arc inside the
     * area they leave.
     */
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * 测量后的 宽和高
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * 虚拟矩形，用于描述弧的轮廓
     */
    private RectF arcBounds;

    /**
     * 弧画笔 依次使用的颜色
     */
    private int startColor = 0xff5588ff;
    private int midColor = 0xffee8834;
    private int endColor = 0xff773355;

    /**
     * 半径
     */
    private int radius = 30;

    /**
     * 进度条弧的宽度
     */
    private int strokeWidth = 5;

    /**
     * 背景画笔
     */
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 弧画笔
     */
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 弧画笔 当前颜色和 颜色集合
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Index of the next color onDraw applies; it wraps to 0 once it reaches colors.size(), so with
     * three colors the order is 0, 1, 2, 0 and so on.
     */
    private int colorIndex = 0;
    /**
     * Latch that lets the color change only once per visit to the shortest arc: onDraw clears it
     * after changing color and sets it again as soon as the arc is longer than the threshold.
     */
    private boolean readyToChangeColor = true;

    /**
     * 弧开始旋转的角度
     * <p>
     * SweepAngle 增加，会使CurrentDegrees不变，但是移动CurrentDegrees 会使画笔所绘制的
     * 弧不断沿着圆周移动。
     * <p>
     * 因此 我们目标的 不断缩短和加长 的 过程，就可以通过 改变SweepAngle 来实现。
     * <p>
     * 而 周而复始地 旋转 则是通过 不断 增大 currentDegrees的 实现。
     */
    private float currentRotation = 0f;

    /**
     * 旋转速度
     */
    private float speed = 230f;

    /***
     * 上一次onDraw的时间
     */
    private long lastFrameTime = 0L;

    /**
     * 一个周期的时间 和 时间流逝
     */
    private double cycleElapsed = 0f;
    /**
     * Length in milliseconds of one growing or one shrinking phase, not counting the 200 ms pause
     * updateSweep inserts after each switch.
     */
    private double cycleDuration = 460f;

    /**
     * 弧角度
     */
    private float sweepAngle = 0f;


    /**
     * 是否处于生长阶段
     */
    private boolean growing = true;

    /**
     * 阶段切换后 已等待的时间 (ms)
     */
    private long stepElapsed = 0l;

    /**
     * Reads no attributes, so colors stays empty and onDraw never changes the arc color from the
     * one initPaints sets.
     */
    public MaterialLoadingView(Context context) {
        super(context);
    }

    public MaterialLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialLoadingView);
        applyAttributes(ta);
    }

    /**
     * Default radius and stroke width are converted from dp to pixels first so they serve as pixel
     * fallbacks, then attribute values, which getDimension already returns in pixels, override
     * them; on a density of 2 the default radius 30 becomes 60 px. The TypedArray is recycled
     * here, so it must not be used afterwards.
     */
    private void applyAttributes(TypedArray ta) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        //将dp转化为px
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, dm);
        //获取所定义的属性值
        startColor = ta.getColor(R.styleable.MaterialLoadingView_mp_startColor, startColor);
        midColor = ta.getColor(R.styleable.MaterialLoadingView_mp_midColor, midColor);
        endColor = ta.getColor(R.styleable.MaterialLoadingView_mp_endColor, endColor);
        radius = (int) ta.getDimension(R.styleable.MaterialLoadingView_mp_radius, radius);
        strokeWidth = (int) ta.getDimension(R.styleable.MaterialLoadingView_mp_strokeWidth, strokeWidth);
        speed = ta.getFloat(R.styleable.MaterialLoadingView_mp_speed, speed);
        //获取属性数组完毕，所以释放此数组
        ta.recycle();

        // This order is the order in which the arc cycles through colors.
        colors.add(startColor);
        colors.add(midColor);
        colors.add(endColor);

        // Starts the frame clock so the first onDraw measures time from construction.
        lastFrameTime = SystemClock.uptimeMillis();
    }

    /**
     * Builds a square centered in the padded content area, whose side is the smaller of that area
     * and (radius - strokeWidth) * 2, then insets it by strokeWidth on each side so the stroke,
     * which straddles the oval's edge, stays inside. Example: 200 x 100 px, no padding, radius 60,
     * stroke 10 gives side 100, square (50, 0, 150, 100) and arcBounds (60, 10, 140, 90).
     */
    private void computeArcBounds() {
        int min = Math.min(measuredWidth - paddingLeft - paddingRight,
                measuredHeight - paddingTop - paddingBottom);
        int w = Math.min(min, ((radius - strokeWidth) * 2));
        int h = w;

        int l = (measuredWidth - paddingLeft - paddingRight - w) / 2 + paddingLeft;
        int t = (measuredHeight - paddingTop - paddingBottom - h) / 2 + paddingTop;
        int r = l + w;
        int b = t + h;
        int x = strokeWidth;

        arcBounds = new RectF(l + x, t + x, r - x, b - x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Full circle: a start of 360 equals 0 and a 360 degree sweep closes the ring.
        canvas.drawArc(arcBounds, 360f, 360, false, bgPaint);

        //距上一次绘制经过的时间 (ms)
        long deltaTime = SystemClock.uptimeMillis() - lastFrameTime;

        // Degrees to advance this frame; deltaTime is in ms, so 16 ms at the default speed of 230
        // gives 3.68 degrees.
        float deltaRotation = (deltaTime * speed) / 1000f;
        // Runs before the rotation step because the shrinking phase itself adds to
        // currentRotation.
        updateSweep(deltaTime);

        currentRotation = currentRotation + deltaRotation;
        // Keeps the angle from growing without bound as frames accumulate.
        if (currentRotation > 360f) {
            currentRotation = currentRotation - 360f;
        }

        lastFrameTime = SystemClock.uptimeMillis();

        // Canvas angles start at 3 o'clock and run clockwise, so subtracting 90 puts rotation 0 at
        // 12 o'clock.
        float beginDegree = currentRotation - 90;
        // The 16 degree floor keeps a short arc visible when sweepAngle is 0; the drawn length
        // runs from 16 to 270 degrees.
        float sweepDegree = sweepAngle + 16f;

        // Layout editor previews draw a fixed 135 degree arc from 3 o'clock instead of the
        // animated one.
        if (isInEditMode()) {
            beginDegree = 0;
            sweepDegree = 135f;
        }

        // Below 16.5 degrees means sweepAngle is under 0.5, so the arc is at its shortest between
        // a shrink and the next grow.
        if (sweepDegree < 16.5f) {
            if (readyToChangeColor && !colors.isEmpty()) {
                // Wrapping before the read lets colorIndex sit at colors.size() between changes.
                if (colorIndex == colors.size()) {
                    colorIndex = 0;
                }
                arcPaint.setColor(colors.get(colorIndex));
                colorIndex++;

                // Always sets false here, closing the latch until the arc grows again.
                readyToChangeColor = !readyToChangeColor;
            }
        } else {
            readyToChangeColor = true;
        }

        canvas.drawArc(arcBounds, beginDegree, sweepDegree, false, arcPaint);

        // Requesting the next frame from inside onDraw keeps the animation running; postInvalidate
        // is the variant usable off the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Wants radius plus padding in each direction: EXACTLY takes the given size, AT_MOST caps the
     * wish at the limit, and UNSPECIFIED keeps it. Example: radius 60 px, no padding, wrap_content
     * in a 500 px parent gives 60 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        measuredWidth = radius + paddingLeft + paddingRight;
        measuredHeight = radius + paddingTop + paddingBottom;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //EXACTLY(精确的) [[ 是在xml里写了 如match_parent 或者是一个固定的dp值 ]]
        //所以， 直接使用给定的 widthSize
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //[wrap_content]
            measuredWidth = Math.min(measuredWidth, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(measuredHeight, heightSize);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * First point where measured values are final, so paints and arcBounds are set up here;
     * computeArcBounds reads the fields filled in onMeasure rather than w and h.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //在activity的onCreate方法里是无法获取控件的宽和高， 而onSizeChanged不仅可以获取，而且准确。
        Log.d(this.toString(), "[w]: " + w + " && [h]: " + h);
        initPaints();
        computeArcBounds();
        invalidate();
    }

    /**
     * 设置 弧画笔 颜色
     *
     * @param color 颜色
     */
    public void setColor(int color) {
        // Replaces every color with one; colorIndex is left as it was and the new color appears at
        // the arc's next shortest point.
        colors.clear();
        colors.add(color);
    }

    /**
     * 设置 弧画笔 颜色集合
     *
     * @param colors 颜色集合
     */
    public void setColors(List<Integer> colors) {
        // Copies the elements into the view's own list; the change shows at the arc's next
        // shortest point.
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /**
     * 设置 半径
     *
     * @param radius 半径
     */
    public void setRadius(int radius) {
        // Recomputes bounds against the current measured size, then asks for a new measure since
        // the wanted size depends on radius; onSizeChanged computes them again if the size
        // changes.
        this.radius = radius;
        computeArcBounds();
        requestLayout();
    }

    /**
     * 设置 旋转速度
     *
     * @param speed 速度
     */
    public void setSpeed(float speed) {
        // Degrees per second, read on every frame.
        this.speed = speed;
    }

    /**
     * 设置 画笔 宽度
     *
     * @param strokeWidth 画笔宽度
     */
    public void setStrokeWidth(int strokeWidth) {
        // No layout request is needed because the measured size depends only on radius and
        // padding.
        this.strokeWidth = strokeWidth;
        bgPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeWidth(strokeWidth);
        computeArcBounds();
    }

    /**
     * STROKE style makes drawArc draw an outline of width strokeWidth; the arc color is reset on
     * each size change.
     */
    private void initPaints() {
        bgPaint.setColor(0xffffff);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);

        arcPaint.setColor(0xff5588ff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The first 200 ms after each phase switch, and after start, leave sweepAngle unchanged; after
     * that cycleElapsed advances, and passing cycleDuration wraps it, restarts the pause and flips
     * growing.
     */
    private void updateSweep(long deltaTime) {
        if (stepElapsed >= 200L) {
            cycleElapsed += deltaTime;

            if (cycleElapsed > cycleDuration) {
                //周期归零
                cycleElapsed -= cycleDuration;
                stepElapsed = 0L;
                //切换 生长 / 缩短 阶段
                growing = !growing;
            }

            //余弦缓动
            double in = (cycleElapsed / cycleDuration) + 1.0;
            // Maps progress t in [0, 1] through (cos(pi * (1 + t)) + 1) / 2, easing from 0 to 1;
            // with cycleDuration 460, 230 ms in gives t 0.5, out 0.5 and a growing sweep of 127
            // degrees.
            float out = (float) Math.cos(in * Math.PI) / 2f + 0.5f;
            if (growing) {
                sweepAngle = out * 254f;
            } else {
                float newSweep = (1f - out) * 254f;
                // Moving the start forward by exactly the sweep lost keeps the arc's leading end
                // (start + sweep) fixed, so the tail catches up instead of the head retreating.
                currentRotation += (sweepAngle - newSweep);
                sweepAngle = newSweep;
            }
        } else {
            stepElapsed += deltaTime;
        }
    }
}
