package de.zalriza.android.adc.molecules

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView

/**
 * The [ExpandableCardView] provides an easy way to switch a card
 * between a full `expanded` state and a more compact `not expanded` version.
 *
 * It can be applied around any [View]. The child view that is only shown when expanded
 * needs the tag `visibleWhenExpanded`.
 * With your setup, change the [expanded] property of this view.
 */
class ExpandableCardView(
    context: Context,
    attributeSet: AttributeSet,
) : CardView(context, attributeSet) {
    /**
     * Determines if the card view is expanded or not.
     *
     * Set this property to expand or collapse the view.
     */
    var expanded: Boolean = false
        set(value) {
            // The field is set before applyMargins because computeMargins reads expanded.
            field = value
            applyMargins()
        }

    /**
     * Left and right margin in `px`
     */
    private var marginTopPx: Int = 0

    /**
     * Top and bottom margin in `px`
     */
    private var marginBottomPx: Int = 0

    /**
     * The child view of this view group to show/hide depending on [expanded]
     */
    private var expandedView: View? = null

    /**
     * Only the margins are computed here. Children do not exist yet, so applying them waits for
     * onFinishInflate.
     */
    init {
        computeMargins(context)
    }

    /**
     * Computes new margins. Collapsed, the card gets left and right margins; expanded, it gets
     * top and bottom margins instead.
     */
    private fun computeMargins(context: Context) {
        val factor = context.resources.displayMetrics.density

        val expandedTop = 0
        val notExpandedTop = MARGIN_DP
        // With density 2.0, collapsed gives 8 * 2 = 16 px and expanded gives 0 px.
        marginTopPx = ((if (expanded) expandedTop else notExpandedTop) * factor).toInt()

        val expandedBottom = MARGIN_DP
        val notExpandedBottom = 0
        marginBottomPx = ((if (expanded) expandedBottom else notExpandedBottom) * factor).toInt()
    }

    /**
     * Applies the computed margins to this view. Shows the child associated with the
     * `visibleWhenExpanded` tag only when [expanded] is true.
     */
    private fun applyMargins() {
        // Once the tagged child is found it is cached. Until then the lookup is retried on every
        // call.
        if (expandedView == null) {
            expandedView = findViewWithTag("visibleWhenExpanded")
        }
        computeMargins(context)

        // Without a child tagged visibleWhenExpanded, neither the margins nor any visibility
        // change.
        expandedView?.let { expandableView ->
            layoutParams?.let { params ->
                val marginParams = params as ViewGroup.MarginLayoutParams
                // setMargins takes left, top, right, bottom. marginTopPx fills left and right, and
                // marginBottomPx fills top and bottom.
                marginParams.setMargins(
                    marginTopPx,
                    marginBottomPx,
                    marginTopPx,
                    marginBottomPx,
                )
                this@ExpandableCardView.requestLayout()
            }
            expandableView.setVisibility(if (expanded) View.VISIBLE else View.GONE)
        }
    }

    /**
     * The tagged child exists only after inflation, so the initial expanded state is applied here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        applyMargins()
    }

    companion object {
        private const val MARGIN_DP = 8
    }
}
