package com.bridevo.fourkplayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circular progress bar that uses a gradient to color its progress.
 */
public class GradientCircularProgressBar extends View {

    public Paint foregroundPaint;
    public Paint glowPaint;

    public RectF arcBounds;
    /**
     * Distance of the arc from the view's edges, leaving room for the stroke and its glow.
     */
    public float inset;
    /**
     * The width of the glow around the circle, this will be placed over the circle inside and out.
     */
    public float glowWidth;
    public float strokeWidth;
    public ObjectAnimator rotationAnimator;
    public int[] foregroundColors;
    public int[] glowColors;
    public SweepGradient foregroundGradient;
    public SweepGradient glowGradient;
    public float[] gradientPositions;
    /**
     * The angle at which the arc strokes start, derived from the inset.
     */
    public int startAngle = 0;

    public GradientCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The software layer is needed because BlurMaskFilter has no effect under hardware
        // acceleration, which would drop the glow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Grab some resources from the context
        int strokeColor = getResources().getColor(R.color.neon_body, null);
        int glowColor = getResources().getColor(R.color.neon_glow, null);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, metrics);
        inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, metrics);
        glowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, metrics);

        arcBounds = new RectF();

        foregroundPaint = new Paint();
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setColor(strokeColor);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeJoin(Paint.Join.ROUND);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = new Paint();
        // Copies anti-aliasing, stroke style, join and cap from the foreground paint, so only
        // colour, width and blur differ between the two.
        glowPaint.set(foregroundPaint);
        glowPaint.setColor(glowColor);
        glowPaint.setStrokeWidth(glowWidth);
        // The blur radius equals the 12dp stroke width and is spread over a 36dp wide stroke.
        glowPaint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));

        // Colors of the sweep gradient, fading in from transparent to the stroke color
        foregroundColors = new int[]{Color.TRANSPARENT, strokeColor};
        // Positions of the colors along the gradient
        gradientPositions = new float[]{0f, 0.375f};
        // The glow fades in the same way, to the glow color
        glowColors = new int[]{Color.TRANSPARENT, glowColor};

        // Spins the whole view once every 1200 ms at constant speed while the view is attached.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        anim.setDuration(1200);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator = anim;
    }

    /**
     * Shaders depend on the centre, so they are rebuilt on every size change. startAngle example:
     * inset 30px and w 300px give asin(30 / 120) = 14.48°, rounded up to 15. When w/2 lies
     * strictly between the inset and twice the inset, the ratio exceeds 1, asin returns NaN and
     * the int cast gives 0.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float centerX = w / 2;
        float centerY = h / 2;
        foregroundGradient = new SweepGradient(centerX, centerY, foregroundColors, gradientPositions);
        glowGradient = new SweepGradient(centerX, centerY, glowColors, gradientPositions);
        foregroundPaint.setShader(foregroundGradient);
        glowPaint.setShader(glowGradient);

        // Offset the start of the arcs by the angle the inset takes up on the arc's radius
        startAngle = (int) Math.ceil(Math.toDegrees(Math.asin(inset / (w / 2.0f - inset))));

    }

    @Override
    public final void onDraw(Canvas canvas) {

        // isStarted stays true through the infinite repeats, so the animator is started only on
        // the first draw after the view is attached.
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }

        canvas.rotate(0, getWidth() / 2, getHeight() / 2);

        // The gradient runs from transparent at 0° to full colour at 0.375 × 360 = 135°, then
        // stays solid. The arcs sweep 270° from startAngle, leaving a 90° gap.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The glow is drawn first so the stroke lies on top of it
        canvas.drawArc(arcBounds, startAngle, 270, false, glowPaint);
        canvas.drawArc(arcBounds, startAngle, 270, false, foregroundPaint);
    }

    // The endless spin would keep the view, and its screen, alive once it leaves the window
    @Override
    public final void onDetachedFromWindow() {
        rotationAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
