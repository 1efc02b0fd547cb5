package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ListItemIds {
    const val userItem = R.layout.user_list_item
}
