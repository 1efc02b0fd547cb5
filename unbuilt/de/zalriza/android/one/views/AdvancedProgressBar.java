/*
 * A custom View that draws a horizontal progress bar: a background rectangle across the full width
 * and a progress rectangle sized by where progress falls between min and max. Values come from XML
 * attributes at construction, from setters and from saved instance state, and a
 * ProgressColorStyler picks both paint colours after changes. The first setProgress call jumps
 * straight to the value. Every later call animates from the current value with a decelerating
 * ValueAnimator, whose frames update progress and trigger a redraw.
 */
package de.zalriza.android.one.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import resources.StyleableResources;

@SuppressWarnings("unused")
public class AdvancedProgressBar extends View {
    /**
     * Last size passed to onSizeChanged; onDraw uses these, so they stay 0 until the view is laid
     * out.
     */
    private int width;
    private int height;

    // progress, min and max are stored scaled by 100 so the animation runs smoothly
    private int progress = 50;
    private int min = 0;
    private int max = 100;
    /**
     * True until the first setProgress call, which then applies the value without animation.
     */
    private boolean instantUpdate = true;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint secondaryPaint;

    private ColorStateList backgroundColors;
    private ColorStateList progressColors;
    private ColorStateList progressSecondaryColors;

    private ValueAnimator animator;
    private int animationDuration = 1000;

    /**
     * Created in a field initializer before init runs; the default styler reads the colour lists
     * only when called, and init assigns them before its first call.
     */
    private ProgressColorStyler colorStyler = new DefaultColorStyler();

    public AdvancedProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        setSaveEnabled(true);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableResources.AdvancedProgressBar, 0, 0);

        // Attribute values are whole numbers; multiplying by 100 moves them to the scaled form, so
        // an XML progress of 42 is stored as 4200.
        progress = typedArray.getInt(StyleableResources.AdvancedProgressBar_progress, progress) * 100;
        max = typedArray.getInt(StyleableResources.AdvancedProgressBar_max, max) * 100;
        min = typedArray.getInt(StyleableResources.AdvancedProgressBar_min, min) * 100;
        animationDuration = typedArray.getInt(StyleableResources.AdvancedProgressBar_animationDuration, animationDuration);

        backgroundColors = typedArray.getColorStateList(StyleableResources.AdvancedProgressBar_backgroundColor);
        // Without the attribute, fall back to a single-entry list whose empty state set matches
        // every state.
        if (backgroundColors == null) {
            backgroundColors = new ColorStateList(new int[][]{ new int[]{} }, new int[]{ Color.DKGRAY });
        }

        progressColors = typedArray.getColorStateList(StyleableResources.AdvancedProgressBar_progressColor);
        if (progressColors == null) {
            progressColors = new ColorStateList(new int[][]{ new int[]{} }, new int[]{ Color.GRAY });
        }

        progressSecondaryColors = typedArray.getColorStateList(StyleableResources.AdvancedProgressBar_progressSecondaryColor);
        if (progressSecondaryColors == null) {
            progressSecondaryColors = new ColorStateList(new int[][]{ new int[]{} }, new int[]{ Color.RED });
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(colorStyler.backgroundColor(progress, min, max));

        progressPaint = new Paint();
        progressPaint.setColor(colorStyler.progressColor(progress, min, max));

        secondaryPaint = new Paint();
        secondaryPaint.setColor(progressSecondaryColors.getDefaultColor());

        typedArray.recycle();
    }

    @SuppressWarnings("ConstantConditions")
    private void onAnimatedProgress(ValueAnimator valueAnimator) {
        // Runs on each animation frame: stores the interpolated scaled value, recolours the paints
        // and redraws.
        progress = (int) valueAnimator.getAnimatedValue();
        applyColors();
        invalidate();
    }

    private void applyColors() {
        // Stylers receive unscaled values, and integer division truncates, so a stored progress of
        // 4299 is passed as 42.
        backgroundPaint.setColor(colorStyler.backgroundColor(this.progress / 100, this.min / 100, this.max / 100));
        progressPaint.setColor(colorStyler.progressColor(this.progress / 100, this.min / 100, this.max / 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, width, height, backgroundPaint);
        // Worked example: min 0, max 10000, progress 2500 and width 400 give (2500 - 0) / 10000 *
        // 400 = 100 pixels of progress.
        canvas.drawRect(0, 0, (int)((float)(progress - min) / (max - min) * width), height, progressPaint);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked. The stored values are already
        // scaled and are copied back unchanged, and the parent view state nested under
        // instanceState goes to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            min = bundle.getInt("min");
            max = bundle.getInt("max");
            progress = bundle.getInt("progress");

            progressColors = bundle.getParcelable("progressColor");
            progressSecondaryColors = bundle.getParcelable("progressSecondaryColor");
            backgroundColors = bundle.getParcelable("backgroundColor");

            state = bundle.getParcelable("instanceState");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        bundle.putInt("progress", progress);
        bundle.putInt("min", min);
        bundle.putInt("max", max);

        bundle.putParcelable("backgroundColor", backgroundColors);
        bundle.putParcelable("progressColor", progressColors);
        bundle.putParcelable("progressSecondaryColor", progressSecondaryColors);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        width = w;
        height = h;
    }

    public void setMax(int max) {
        this.max = max * 100;
        applyColors();
        invalidate();
    }

    public void setMin(int min) {
        this.min = min * 100;
        applyColors();
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        if (instantUpdate) {
            this.progress = progress * 100;
            applyColors();
            invalidate();
            instantUpdate = false;
        } else {
            // A running animation is cancelled and the same animator restarts from the current
            // scaled value; for example, progress 4200 and a call with 80 animate 4200 to 8000
            // over animationDuration milliseconds.
            if (animator != null) {
                animator.cancel();
            }

            if (animator == null) {
                // Created lazily on the first animated call and then reused, so the update
                // listener is registered only once.
                animator = ValueAnimator.ofInt(getProgress(), progress * 100);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(animationDuration);
                animator.addUpdateListener(this::onAnimatedProgress);
            } else {
                animator.setIntValues(getProgress(), progress * 100);
            }

            animator.start();
        }
    }

    public void setProgressBarColorStyler(ProgressColorStyler colorStyler) {
        this.colorStyler = colorStyler;
        applyColors();
    }

    public int getMax() {
        return max / 100;
    }

    public int getMin() {
        return min / 100;
    }

    /**
     * Returns the scaled value, such as 4200 for a progress of 42, unlike getMin and getMax;
     * setProgress uses it as the animation's start value.
     */
    public int getProgress() {
        return progress;
    }

    public ProgressColorStyler getProgressBarColorStyler() { return colorStyler; }

    /**
     * Supplies paint colours from the unscaled progress, min and max; applyColors calls both
     * methods after every value change.
     */
    public interface ProgressColorStyler {
        int progressColor(int progress, int min, int max);
        int backgroundColor(int progress, int min, int max);
    }

    /**
     * Inner class that reads the enclosing view's colour lists and ignores its progress arguments,
     * returning each list's default colour.
     */
    public class DefaultColorStyler implements ProgressColorStyler {
        @Override
        public int progressColor(int progress, int min, int max) {
            return progressColors.getDefaultColor();
        }

        @Override
        public int backgroundColor(int progress, int min, int max) {
            return backgroundColors.getDefaultColor();
        }
    }
}
