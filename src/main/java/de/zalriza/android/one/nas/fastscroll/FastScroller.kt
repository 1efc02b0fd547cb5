package de.zalriza.android.one.nas.fastscroll

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags a list by its right edge: a touch in the edge strip jumps to the list position matching
 * its height, and the listener hears when such a drag starts and ends.
 */
class FastScroller(private val recyclerView: RecyclerView, private val edgeWidthPx: Int) {

    interface FastScrollListener {
        fun onFastScrollStart(fastScroller: FastScroller)

        fun onFastScrollEnd(fastScroller: FastScroller)
    }

    var listener: FastScrollListener? = null
    var isDragging = false
        private set

    /**
     * True while the touch belongs to a fast scroll.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x < recyclerView.width - edgeWidthPx) return false
                isDragging = true
                listener?.onFastScrollStart(this)
                scrollTo(event.y)
            }
            MotionEvent.ACTION_MOVE -> if (isDragging) scrollTo(event.y) else return false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isDragging) return false
                isDragging = false
                listener?.onFastScrollEnd(this)
            }
            else -> return isDragging
        }
        return true
    }

    /**
     * The section of the list position the drag is at, if the adapter names sections.
     */
    fun sectionText(position: Int): CharSequence? =
        (recyclerView.adapter as? FastScrollAdapter.SectionProvider)?.getSectionText(position)

    private fun scrollTo(y: Float) {
        val count = recyclerView.adapter?.itemCount ?: return
        if (count == 0 || recyclerView.height == 0) return
        val fraction = (y / recyclerView.height).coerceIn(0f, 1f)
        recyclerView.scrollToPosition(((count - 1) * fraction).toInt())
    }
}
