package drawables

import de.zalriza.android.branolia2.R

/**
 * Icons that highlight a feature of the home network screen: a hint, or an error.
 */
object HighlightIcons {
    val info = R.drawable.ic_highlight_info
    val error = R.drawable.ic_highlight_error
}
