package res

import de.zalriza.android.branolia2.R

/** Animation (raw) resource ids under the names their callers use: a thin holder over R. */
object Dimens {
    const val layoutMargin = R.raw.anim_searching_loop
    const val layoutWifiConnect = R.raw.anim_connect_wifi
    const val layoutAppColors = R.raw.anim_state_indicators_combined
}
