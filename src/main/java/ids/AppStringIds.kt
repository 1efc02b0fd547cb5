package ids

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object AppStringIds {
    const val connectionErrorLan = R.string.connection_error_lan
    const val connectionErrorWan = R.string.connection_error_wan
    const val connectionWithoutInternet = R.string.connection_without_internet
    const val notReachable = R.string.connection_not_reachable
}
