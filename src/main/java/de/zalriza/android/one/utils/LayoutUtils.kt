/*
 * Converts dp to pixels, reads the themed action bar height and sets a view's top margin.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Px
import de.zalriza.android.one.R

object LayoutUtils {

    fun convertDpToPx(res: Resources, dp: Int): Int {
        // The result is truncated, not rounded. For example, 3 dp at density 1.5 gives 4.5, which
        // returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics).toInt()
    }

    @Px
    fun getActionBarSize(context: Context): Int {
        val styledAttributes = TypedValue()
        // Resolving with resolveRefs set to true yields the dimension's resource id, which
        // getDimensionPixelSize then turns into pixels.
        context.theme.resolveAttribute(R.attr.actionBarSize, styledAttributes, true)
        return context.resources.getDimensionPixelSize(styledAttributes.resourceId)
    }

    fun setTopMargin(
        view: View,
        @Px topMarginPx: Int
    ) {
        val layoutParams = view.layoutParams
        // Views whose params have no margins are left unchanged. Reassigning the params makes the
        // view request a new layout.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = topMarginPx
            view.layoutParams = layoutParams
        }
    }

}
