package res

import de.zalriza.android.branolia2.R

/** Animation (raw) resource ids under the names their callers use: a thin holder over R. */
object Dimens {
    const val layoutMargin = R.raw.anim_searching_loop
    const val layoutWifiConnect = R.raw.anim_connect_wifi
    const val layoutAppColors = R.raw.anim_state_indicators_combined
    const val layoutIntroLoading = R.raw.anim_device_pulse
    const val layoutMeshMaster = R.raw.anim_activate_mesh
    const val layoutSingleAsset = R.raw.anim_device_pulse
    const val layoutProgress248 = R.raw.anim_progressbar_248w
    const val layoutProgress310 = R.raw.anim_progressbar_310w
    const val layoutProgressDefault = R.raw.anim_progressbar_496w
    const val layoutProgressExcludedLocation248 = R.raw.anim_progressbar_nocountry_248w
    const val layoutProgressExcludedLocation310 = R.raw.anim_progressbar_nocountry_310w
    const val layoutProgressExcludedLocationDefault = R.raw.anim_progressbar_nocountry_496w
    const val layoutProgressExcludedLocationTelephony248 = R.raw.anim_progressbar_nocountry_notelephony_248w
    const val layoutProgressExcludedLocationTelephony310 = R.raw.anim_progressbar_nocountry_notelephony_310w
    const val layoutProgressExcludedLocationTelephonyDefault = R.raw.anim_progressbar_nocountry_notelephony_496w
    const val layoutProgressExcludedTelephony248 = R.raw.anim_progressbar_notelephony_248w
    const val layoutProgressExcludedTelephony310 = R.raw.anim_progressbar_notelephony_310w
    const val layoutProgressExcludedTelephonyDefault = R.raw.anim_progressbar_notelephony_496w
    const val layoutRouterRepeater = R.raw.anim_connect_wifi
    const val layoutWidth = R.raw.anim_device_pulse
}
