package res

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object AppStringIds {
    const val appThemeSummary = R.string.app_theme_summary
    const val appThemeTitle = R.string.app_theme_title
    const val devices = R.string.version_devices
    const val license = R.string.version_license
    const val message_not_played_sound_off = R.string.message_not_played_sound_off
    const val noAppForSharing = R.string.no_app_for_sharing
    const val supportEmail = R.string.support_email
    const val versionInfo = R.string.version_info
}
