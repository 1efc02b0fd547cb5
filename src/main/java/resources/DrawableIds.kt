package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DrawableIds {
    const val defaultDevice = R.drawable.ic_default_device
    const val vpnSwitchBackground = R.drawable.vpn_switch_background
    const val widget_background_1x1_off = R.drawable.widget_background_1x1_off
    const val widget_background_1x1_on = R.drawable.widget_background_1x1_on
    const val widget_background_2x1_off = R.drawable.widget_background_2x1_off
    const val widget_background_2x1_on = R.drawable.widget_background_2x1_on
}
