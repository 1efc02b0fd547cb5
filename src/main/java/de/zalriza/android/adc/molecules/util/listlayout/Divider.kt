package de.zalriza.android.adc.molecules.util.listlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import compat.ColorResolver
import de.zalriza.android.adc.molecules.ColorIds
import de.zalriza.android.adc.molecules.DimenIds
import de.zalriza.android.adc.molecules.StyleableIds
import listpadding.ListItemIndent

/**
 * This is a simple View that renders a [FrameLayout] container which will render a Divider View among its children
 */
class Divider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val dividerType: ListItemIndent

    init {
        // Resolve type of divider from attributes
        var a = context.obtainStyledAttributes(attrs, StyleableIds.divider)
        val typeNumber = a.getInt(StyleableIds.dividerType, 0)
        // The attribute value is used as an ordinal of ListItemIndent. An unset attribute gives 0,
        // the first constant, and a value outside the enum range throws.
        dividerType = ListItemIndent.values().get(typeNumber)
        // The typed array must not be read after recycle, so the type is resolved first.
        a.recycle()

        var paddingChild: View? = null
        var paddingStartPixel = 0
        val paddingDimen = dividerType.startPaddingDimen
        // The divider line is only added for types that define a start padding
        if (paddingDimen != null) {
            // getDimension returns pixels as a float; toInt truncates, so 12.75px becomes 12.
            paddingStartPixel = getResources().getDimension(paddingDimen).toInt()

            val dividerHeightPixel = getResources().getDimension(DimenIds.dividerHeight).toInt()

            paddingChild = View(context)
            val color: Int = ColorResolver.resolveColor(context, ColorIds.dividerColor)
            paddingChild.setBackgroundColor(color)

            val lp: MarginLayoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeightPixel)
            // The start margin indents the line to the item's start padding and mirrors in
            // right-to-left layouts.
            lp.setMarginStart(paddingStartPixel)

            addView(paddingChild, lp)
        }
    }
}
