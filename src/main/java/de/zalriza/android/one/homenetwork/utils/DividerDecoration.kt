/*
 * Draws full-width horizontal dividers between RecyclerView rows. getItemOffsets reserves a gap of
 * the divider's intrinsic height above every row except adapter position 0. onDraw paints into
 * that gap only between two adjacent rows whose adapter view type is 1, optionally over a
 * full-width background, with the divider itself indented by paddingLeft (0 when null).
 */
package de.zalriza.android.one.homenetwork.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(private val divider: Drawable, private val dividerBackground: Drawable?, private val paddingLeft: Int?) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.getChildAdapterPosition(view) == 0) {
            return
        }
        outRect.top = divider.intrinsicHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val dividerLeft = 0
        val dividerRight = parent.width

        val childCount = parent.childCount
        // The loop walks neighbouring pairs of attached children, so with 3 children it checks
        // (0,1) and (1,2). The divider starts at the upper child's bottom plus its bottom margin,
        // which is exactly the gap reserved above the lower child.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            val belowChildPosition = parent.getChildAdapterPosition(child)
            // A child without an adapter position, such as one being removed, stops the pass, so
            // no later pair gets a divider in this draw.
            if (belowChildPosition == RecyclerView.NO_POSITION) break
            // An adapter must be attached, because the !! throws otherwise.
            val viewType = parent.adapter!!.getItemViewType(belowChildPosition)
            val belowChild = parent.getChildAt(i + 1)
            val aboveChildPosition = parent.getChildAdapterPosition(belowChild)
            if (aboveChildPosition == RecyclerView.NO_POSITION) break
            val aboveViewType = parent.adapter!!.getItemViewType(aboveChildPosition)
            if (viewType == 1 && aboveViewType == 1) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val dividerTop = child.bottom + params.bottomMargin
                val dividerBottom = dividerTop + divider.intrinsicHeight
                dividerBackground?.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                dividerBackground?.draw(c)
                divider.setBounds(paddingLeft ?: 0, dividerTop, dividerRight, dividerBottom)
                divider.draw(c)
            }
        }
    }
}
