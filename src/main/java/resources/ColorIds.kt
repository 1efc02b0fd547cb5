package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ColorIds {
    const val a = R.color.widget_active_text
    const val z = R.color.widget_inactive_text
    const val barBackground = R.color.bar_background
    const val vpnSwitchText = R.color.vpn_switch_text
}
