/*
 * Launch contract for the settings screen. createIntent opens SettingsActivity with the current
 * box from the TelbeVia repository. parseResult turns an OK result into a SettingsResult routed to
 * the home screen, first setting a deeplink to the network screen when the returned action asks
 * for it.
 */
package de.zalriza.android.one.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import de.zalriza.android.branolia.core.ui.navigation.Deeplink
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.activities.SettingsActivity

class SettingsContract : ActivityResultContract<TelbeVia?, SettingsResult?>() {


    override fun createIntent(context: Context, input: TelbeVia?): Intent {
        return Intent(context, SettingsActivity::class.java).apply {
            putExtra(
                "extra_fritz_Box",
                RepositoryProvider.getTelbeViaRepository().getCurrent()
            )
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SettingsResult? {
        // Any other result code, cancel included, yields null, and no deeplink is set.
        if (resultCode == Activity.RESULT_OK) {
            val action = intent?.getStringExtra("extra_action") ?: ""
            if (action == "action_show_homenetwork") {
                // The deeplink is stored on RouteToHomeScreen as a side effect, before the result
                // is returned.
                RouteToHomeScreen.setCurrentDeeplink(Deeplink(RouteToNetworkScreen(true)))
            }
            // A missing intent or a missing extra both count as false.
            val highlightVpn = intent?.getBooleanExtra("highlight_vpn", false) ?: false
            return SettingsResult(RouteToHomeScreen, highlightVpn)
        }
        return null
    }

}
