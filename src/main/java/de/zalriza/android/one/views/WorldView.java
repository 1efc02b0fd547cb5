/*
 * Draws either one black-and-white image, or a globe and a smartphone image tilted in opposite
 * directions about a shared pivot. transitionTo maps state 1 to 0 degrees, state 2 to 25 degrees
 * and state 3 to the black-and-white image, either jumping straight there or starting a 250 ms
 * animation. While animating, onDraw works out the angle from elapsed time and keeps invalidating
 * until the time is up, then snaps to the end angle.
 */
package de.zalriza.android.one.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.zalriza.android.branolia2.R;

/**
 * View showing the world globe and a smartphone, which can be rotated
 * against each other with a short animation.
 */
public class WorldView extends View
{
    /**
     * Its width sets the scale for every frame, including frames that draw only the globe and
     * smartphone.
     */
    private Bitmap blackWhiteBitmap;

    private Bitmap globeBitmap;
    private Bitmap smartphoneBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    private boolean showBlackWhite = true;
    private boolean animating = false;

    /**
     * Angle in degrees between 0 and 25; the start value 25 matches the initial state 2.
     */
    private float rotation = 25.0f;
    /**
     * 1 runs the angle from 0 up to 25 and -1 runs it from 25 down to 0; the sign also picks the
     * end angle in onDraw.
     */
    private int direction = 1;
    private long animationStartTime = System.currentTimeMillis();

    private int state = 2;

    public WorldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadResources();
    }

    private void loadResources()
    {
        density = getResources().getDisplayMetrics().density;

        blackWhiteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_heimnetzverbindung_schwarz_weiss);
        globeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_heimnetzverbindung_weltkugel);
        smartphoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_heimnetzverbindung_smartphone);

        paint.setFilterBitmap(true);
    }

    private void startBackwardRotation()
    {
        direction = -1;
        rotation = 25.0f;
        animating = true;
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    private void startForwardRotation()
    {
        direction = 1;
        rotation = 0.0f;
        animating = true;
        animationStartTime = System.currentTimeMillis();
        invalidate();
    }

    public void animateBackward()
    {
        showBlackWhite = false;
        startBackwardRotation();
    }

    public void animateForward()
    {
        showBlackWhite = false;
        startForwardRotation();
    }

    public void transitionTo(int state, boolean animate)
    {
        showBlackWhite = false;

        // Requesting the current state with animation only redraws; it does not restart the
        // rotation.
        if (this.state == state && animate)
        {
            invalidate();
            return;
        }

        if (state == 1)
        {
            // A new animation starts only if none is running, so a running one finishes in its own
            // direction even though state is updated below.
            if (animate && rotation > 0.0f)
            {
                if (!animating) animateBackward();
            }
            else
            {
                animating = false;
                rotation = 0.0f;
            }
            invalidate();

        }
        else if (state == 2)
        {
            if (animate && rotation < 25.0f)
            {
                if (!animating) animateForward();
            }
            else
            {
                animating = false;
                rotation = 25.0f;
            }
            invalidate();
        }
        else if (state == 3)
        {
            showBlackWhite = true;
            animating = false;
            rotation = 0.0f;
            invalidate();
        }

        this.state = state;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float scaleFactor;
        // For example, a 1080 px wide view and a 540 px image give a factor of 2.0; the translate
        // centres x, so images are drawn from minus half their width.
        scaleFactor = 1.0f * getWidth() / blackWhiteBitmap.getWidth();

        canvas.save();
        canvas.translate(getWidth() / 2.0f, 0);
        canvas.scale(scaleFactor, scaleFactor);

        if (showBlackWhite)
        {
            canvas.drawBitmap(blackWhiteBitmap, blackWhiteBitmap.getWidth() / -2.0f, 0, paint);
        }
        else
        {
            {
                canvas.save();
                // The pivot sits 41 dp below the globe's bottom edge, in unscaled units; both
                // images share it, so opposite angles swing them apart.
                float pivotPointY = globeBitmap.getHeight() + 41 * density;
                canvas.rotate(rotation, 0.0f, pivotPointY);
                canvas.drawBitmap(globeBitmap, globeBitmap.getWidth() / -2.0f, 0, paint);
                canvas.restore();
            }

            {
                canvas.save();
                float pivotPointY = globeBitmap.getHeight() + 41 * density;
                canvas.rotate(-rotation, 0.0f, pivotPointY);
                // The smartphone starts 19 dp down and uses a null paint, so it gets no anti-alias
                // or bitmap filtering.
                canvas.drawBitmap(smartphoneBitmap, smartphoneBitmap.getWidth() / -2.0f, 19 * density, null);
                canvas.restore();
            }
        }
        canvas.restore();

        // The animation runs 250 ms and covers 25 degrees of rotation
        if (animating)
        {
            invalidate();

            // For example, 100 ms elapsed gives 100 / 250 * 25 = 10 degrees, or 15 when running
            // backward.
            rotation = (System.currentTimeMillis() - animationStartTime) / 250.0f * 25.0f;
            if (direction == -1)
                rotation = 25.0f - rotation;
        }

        // Past 250 ms the formula overshoots (260 ms gives 26 degrees), so the angle is clamped to
        // the end value; the redraw already queued above draws it.
        if (animating && System.currentTimeMillis() - animationStartTime > 250.0f)
        {
            animating = false;
            if (direction > 0)
                rotation = 25.0f;
            else
                rotation = 0.0f;
        }
    }

    /**
     * Always jumps without animation.
     */
    public void setState(int state)
    {
        transitionTo(state, false);
    }
}
