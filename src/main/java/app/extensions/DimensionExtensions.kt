/*
 * Scales a dp count to whole pixels by the system display density.
 */
package app.extensions

import android.content.res.Resources
import kotlin.math.roundToInt

fun Int.dp(): Int {
    val density = Resources.getSystem().displayMetrics.density
    // For example, 10 at density 2.625 gives 26.25, which rounds to 26.
    return (this * density).roundToInt()
}
