package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object MenuIds {
    const val logMenu = R.menu.log_menu
}
