/*
 * A card that shows or hides a child tagged "visibleWhenExpanded" and moves its own margins
 * between horizontal and vertical as it expands. The end of inflation and setExpanded both run the
 * same apply step. That step finds the child lazily, recomputes margins from the stored flag and
 * requests a layout.
 */
package de.zalriza.fundamentals.expandablecardview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView

internal class ExpandableCardView : CardView {
    private var marginHorizontal: Int = 0
    private var marginVertical: Int = 0
    private var expandedContent: View? = null

    private var expanded: Boolean = false

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        computeMargins(context)
    }

    private fun computeMargins(context: Context) {
        val scale = context.resources.displayMetrics.density
        // Collapsed gives 8dp horizontal and 0 vertical, and expanded gives the reverse; at
        // density 2.0 a collapsed card gets 16px side margins.
        marginHorizontal = (8 * scale * if (expanded) 0 else 1).toInt()
        marginVertical = (8 * scale * if (expanded) 1 else 0).toInt()
    }

    private fun applyExpandedState() {
        if (expandedContent == null) expandedContent = findViewWithTag("visibleWhenExpanded")

        computeMargins(this.context)
        expandedContent?.let {
            // These are the card's own layout params, so the margins shift the card within its
            // parent, not the tagged child.
            val layoutParams = layoutParams
            if (null != layoutParams) {
                layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
                requestLayout()
            }
            it.visibility = if (expanded) View.VISIBLE else View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        applyExpandedState()
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded

        applyExpandedState()
    }

    companion object
}
