/*
 * Reads pixel sizes afresh from the context's resources on each call.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Point

/**
 * Sizes of the display and its bars, in pixels.
 */
object DisplayUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when no such platform dimen exists, and the height is then 0.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getDisplaySize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Truncates: 10 dp at density 2.625 gives 26.25, so 26.
     */
    @JvmStatic
    fun dpToPx(resources: Resources, dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
}
