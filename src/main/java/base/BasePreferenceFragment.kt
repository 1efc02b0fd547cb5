package base

import androidx.preference.PreferenceFragmentCompat

/**
 * Base of the settings pages: a preference page that names the screen it tracks.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    abstract fun getAnalyticsTrackingScreenName(): String
}
