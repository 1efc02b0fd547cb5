package resources

import de.zalriza.android.branolia2.R

/** Menu ids under the names their callers use: a thin holder over R. */
object DialogMenus {
    const val feedbackMenu = R.menu.feedback_menu
}
