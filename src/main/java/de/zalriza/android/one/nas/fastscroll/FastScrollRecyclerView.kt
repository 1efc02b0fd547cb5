/*
 * Wires a FastScroller into a RecyclerView so that touches in a strip along the right edge move
 * the list position instead of scrolling it normally. The scroller sees each touch first, during
 * interception. Once it has started a drag, the view's own touch handling passes the following
 * events to it until the drag ends.
 */
package de.zalriza.android.one.nas.fastscroll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that can be dragged by its right edge (FastScroller).
 */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * The strip is 24 dp converted to pixels, so on a display density of 2.0 it is 48 px wide.
     */
    private val fastScroller = FastScroller(this, (24 * resources.displayMetrics.density).toInt())

    fun setFastScrollListener(listener: FastScroller.FastScrollListener?) {
        fastScroller.listener = listener
    }

    /**
     * A down touch inside the strip makes the scroller return true, so the view takes over the
     * gesture and its children do not receive it.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        fastScroller.onTouchEvent(e) || super.onInterceptTouchEvent(e)

    /**
     * The scroller handles events only while a drag is active; otherwise normal list scrolling
     * handles them.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean =
        (fastScroller.isDragging && fastScroller.onTouchEvent(e)) || super.onTouchEvent(e)
}
