/*
 * Shows an image fitted to the screen that zooms between scale 1 and at least 2, and shares scroll
 * gestures with its parent view. Each gesture starts by stopping the parent from intercepting
 * touches. onScroll hands the gesture back to the parent when the bitmap already touches its edge
 * in the scroll direction, or when the gesture began inside the edge slop. Double taps go to a
 * DoubleTapDetector, which drives the zoom through the package-private helpers below and calls the
 * listener stored here.
 */
package ooo.oxo.library.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class TouchImageView extends ImageViewTouch {
    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Edge slop in pixels, scaled for the device; isScrollingAtEdge measures gesture start
        // points against it.
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

        setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        setQuickScaleEnabled(true);
    }

    /**
     * Checks only the dominant axis; ties go to the vertical branch. Example: width 1000, slop 20,
     * distanceX 5, start x 990 gives true, because 990 > 980.
     */
    private boolean isScrollingAtEdge(
            MotionEvent e,
            float distanceX,
            float distanceY
    ) {
        // The first event of a scroll can be null; such a gesture never counts as starting at an
        // edge.
        if (e == null) {
            return false;
        }

        if (Math.abs(distanceX) > Math.abs(distanceY)) {

            return distanceX < 0 && e.getX() < edgeSlop
                    || distanceX > 0 && e.getX() > getWidth() - edgeSlop;

        } else {

            return distanceY < 0 && e.getY() < edgeSlop
                    || distanceY > 0 && e.getY() > getHeight() - edgeSlop;

        }
    }

    /**
     * Same dominant-axis rule as isScrollingAtEdge, but this compares the bitmap rect with mViewPort on
     * the side the sign selects.
     */
    private boolean isBitmapAtEdge(float distanceX, float distanceY) {
        RectF r = getBitmapRect();

        if (Math.abs(distanceX) > Math.abs(distanceY)) {

            return distanceX < 0 && r.left >= mViewPort.left
                    || distanceX > 0 && r.right <= mViewPort.right;

        } else {

            return distanceY < 0 && r.top >= mViewPort.top
                    || distanceY > 0 && r.bottom <= mViewPort.bottom;

        }
    }

    /**
     * Passing true forwards true to requestDisallowInterceptTouchEvent, which keeps the parent
     * from intercepting; false lets the parent take over. A view without a parent is skipped.
     */
    private void requestParentIntercept(boolean intercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Claims every new gesture for this view first; onScroll may release it later.
        requestParentIntercept(true);

        return super.onDown(e);

    }

    @Override
    public boolean onScroll(
            MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY
    ) {
        // The view keeps the gesture only if the base class scrolled, the bitmap can still move
        // that way, and the gesture did not start in the edge slop; in every other case the parent
        // may intercept and false is returned.
        if (super.onScroll(e1, e2, distanceX, distanceY)) {

            if (!isBitmapAtEdge(distanceX, distanceY)
                    && !isScrollingAtEdge(e1, distanceX, distanceY)) {

                requestParentIntercept(true);

                return true;

            }

        }

        requestParentIntercept(false);

        return false;
    }

    @Override
    protected GestureDetector.OnGestureListener getGestureListener() {

        // Creates a new detector bound to this view each time it is called.
        return new DoubleTapDetector(this);

    }

    @Override
    public float getMaxScale() {

        // Raises the base maximum to at least 2; a base of 1.5 gives 2, and a base of 4 stays 4.
        return Math.max(2, super.getMaxScale());

    }

    @Override
    public float getMinScale() {

        // The minimum is fixed at 1, whatever the base class would compute.
        return 1;

    }

    @Override
    protected void onViewPortChanged(
            float width, float height,
            float oh, float ow
    ) {
        super.onViewPortChanged(0, height, oh - width, ow);
    }

    @Override
    public void setDoubleTapListener(ImageViewTouch.OnImageViewTouchDoubleTapListener listener) {

        // Stored only in this field, which DoubleTapDetector reads after each double-tap zoom; the
        // base class is not given the listener.
        doubleTapListener = listener;

    }

    // The double tap detector is no subclass of the view: it reaches the view's protected
    // zoom state through these.
    void setUserScaled() {
        mUserScaled = true;
    }

    float doubleTapPost(float scale, float maxZoom, float minZoom) {
        return onDoubleTapPost(scale, maxZoom, minZoom);
    }

    void zoomToAnimated(float scale, float centerX, float centerY) {
        // Animates over the base class's default animation duration.
        zoomTo(scale, centerX, centerY, mDefaultAnimationDuration);
    }

    private final int edgeSlop;
    /**
     * May be null; the detector checks it before calling.
     */
    OnImageViewTouchDoubleTapListener doubleTapListener;
}
