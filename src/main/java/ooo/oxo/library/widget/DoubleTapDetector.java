/*
 * Handles a double tap on a TouchImageView. It marks the zoom as user-made, asks the view for the
 * next scale, clamps that scale to the view's limits, animates the zoom around the tap point, and
 * then notifies the optional listener.
 */
package ooo.oxo.library.widget;

import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class DoubleTapDetector extends ImageViewTouch.GestureListener {

    DoubleTapDetector(TouchImageView imageView) {
        // GestureListener is an inner class of ImageViewTouch, so its constructor needs an
        // enclosing instance; the image view given here serves as that instance.
        imageView.super();
        this.imageView = imageView;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {

        imageView.setUserScaled();

        float scale = imageView.getScale();

        float to = imageView.doubleTapPost(scale, imageView.getMaxScale(), imageView.getMinScale());
        // Clamps to the view's range; with min 1 and max 2, a suggested 3 becomes 2 and 0.5
        // becomes 1.
        to = Math.min(imageView.getMaxScale(), Math.max(to, imageView.getMinScale()));

        imageView.zoomToAnimated(to, e.getX(), e.getY());

        if (imageView.doubleTapListener != null) {
            imageView.doubleTapListener.onDoubleTap();
        }

        // Returning false reports the double tap as not consumed.
        return false;
    }

    private final TouchImageView imageView;
}
