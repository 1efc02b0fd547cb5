package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DialogIds {
    const val sendItem = R.id.feedback_send_item
}
