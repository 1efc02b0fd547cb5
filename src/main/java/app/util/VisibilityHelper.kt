/*
 * Maps true to View.VISIBLE and false to View.GONE, so hidden views take no layout space.
 */
package app.util

import android.view.View

object VisibilityHelper {

    @JvmStatic
    fun toViewVisibility(visible: Boolean): Int {
        return if (visible) View.VISIBLE else View.GONE
    }

}
