/*
 * Shows or hides a child tagged visibleWhenExpanded and swaps the card's margins between its sides
 * and its top and bottom when toggled. setExpanded stores the flag and reapplies the state, and
 * onFinishInflate applies it once the children exist.
 */
package de.zalriza.android.adc.timeline.expandablecardview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView

class ExpandableCardView(context: Context, attributeSet: AttributeSet) :
    CardView(context, attributeSet) {

    private var expandableView: View? = null
    private var expanded = false

    companion object {
        private const val COLLAPSED_MARGIN = 8
        private const val EXPANDED_MARGIN = 0
    }

    /**
     * Both values are in pixels: collapsedMargin is applied as the left and right margin,
     * expandedMargin as the top and bottom one; at density 2.0 a collapsed card gets 16px sides
     * and no vertical margin, an expanded card the reverse.
     */
    private var collapsedMargin = 0
    private var expandedMargin = 0

    init {
        // Pre-computes margins depending on display density
        updateMargins(context)
    }

    private fun updateMargins(context: Context) {
        val displayMetrics = context.resources.displayMetrics
        // When expanded, the horizontal margins are dropped and the vertical margins are added.
        collapsedMargin = ((if (expanded) EXPANDED_MARGIN else COLLAPSED_MARGIN) * displayMetrics.density).toInt()
        expandedMargin = ((if (expanded) COLLAPSED_MARGIN else EXPANDED_MARGIN) * displayMetrics.density).toInt()
    }

    private fun applyExpandedState() {
        // The lookup result is cached; without a tagged child, neither the margins nor the
        // visibility change.
        if (expandableView == null) {
            expandableView = findViewWithTag("visibleWhenExpanded")
        }
        updateMargins(context)
        expandableView?.let { view ->
            if (layoutParams != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    collapsedMargin, expandedMargin, collapsedMargin, expandedMargin
                )
                requestLayout()
            }
            view.visibility = if (expanded) VISIBLE
            else GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after inflation so the tagged child can be found; expanded is still false here, so
        // the card starts collapsed.
        applyExpandedState()
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        applyExpandedState()
    }
}
