package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorIds {
    const val BACKGROUND = R.color.box_search_background
    const val background = R.color.log_background
    const val iconDefault = R.color.icon_default
    const val statusBar = R.color.status_bar
    const val statusDefault = R.color.status_default
    const val statusGateway = R.color.status_gateway
    const val statusLimited = R.color.status_limited
}
