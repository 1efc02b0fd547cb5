package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIdResources {
    const val vpnSwitchBackground = R.id.vpn_switch_background_view
    const val vpnSwitchFlipper = R.id.vpn_switch_flipper
    const val vpnSwitchText = R.id.vpn_switch_text_view
}
