package base

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/**
 * Base of the settings pages: a preference page that names the screen it tracks. A page that adds
 * its entries itself (the debug page's current box) fills an empty screen.
 */
abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    abstract fun getAnalyticsTrackingScreenName(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (preferenceScreen == null) preferenceScreen = preferenceManager.createPreferenceScreen(requireContext())
    }
}
