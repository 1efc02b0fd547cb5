package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorIds {
    const val ACTIVE_TEXT = R.color.widget_active_text
    const val INACTIVE_TEXT = R.color.widget_inactive_text
}
