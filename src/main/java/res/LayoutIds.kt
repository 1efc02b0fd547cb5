package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LayoutIds {
    const val logActivity = R.layout.log_activity
    const val logListEntry = R.layout.log_list_entry
}
