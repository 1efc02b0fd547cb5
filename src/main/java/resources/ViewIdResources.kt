package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIdResources {
    const val N0 = R.id.list_actors
    const val c2 = R.id.spinner_boxes
    const val y = R.id.bt_ok
    const val D2 = R.id.tv_error
    const val V2 = R.id.switch_button
    const val J2 = R.id.switch_text
    const val S2 = R.id.switch_flipper
    const val vpnSwitchBackground = R.id.vpn_switch_background_view
    const val vpnSwitchFlipper = R.id.vpn_switch_flipper
    const val vpnSwitchText = R.id.vpn_switch_text_view
}
