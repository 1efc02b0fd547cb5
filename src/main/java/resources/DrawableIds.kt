package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object DrawableIds {
    const val B0 = R.drawable.widget_switch_off_1x1
    const val C0 = R.drawable.widget_switch_off_2x1
    const val D0 = R.drawable.widget_switch_on_1x1
    const val E0 = R.drawable.widget_switch_on_2x1
    const val defaultDevice = R.drawable.ic_default_device
    const val vpnSwitchBackground = R.drawable.vpn_switch_background
    const val widget_background_1x1_off = R.drawable.widget_background_1x1_off
    const val widget_background_1x1_on = R.drawable.widget_background_1x1_on
    const val widget_background_2x1_off = R.drawable.widget_background_2x1_off
    const val widget_background_2x1_on = R.drawable.widget_background_2x1_on
}
