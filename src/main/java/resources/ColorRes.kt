package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorRes {
    const val fritz_almostwhite = R.color.state_unknown
    const val fritz_green = R.color.state_connected
    const val fritz_red = R.color.state_disconnected
    const val widget_text_disabled = R.color.widget_text_disabled
    const val widget_text_enabled = R.color.widget_text_enabled
    const val widget_text_off = R.color.widget_text_off
    const val widget_text_on = R.color.widget_text_on
}
