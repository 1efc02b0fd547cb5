/*
 * Builds the screen in Compose from one SSID argument: newInstance stores it in the arguments
 * bundle, and onCreateView reads it back and lays out a title, a message formatted with the SSID
 * and two full-width buttons. Neither button acts on its own; each click goes to the hosting
 * activity when that activity implements Host.
 */
package wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.fds.textviews.FdsBody1Regular
import app.fds.textviews.FdsH3SemiBold
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.branolia2.R
import ui.theme.AvmThemeAccessor

/**
 * Shown by the box search when the Wi-Fi of a scanned QR code is saved on the device already: the
 * user connects to it in the Wi-Fi list, or switches Wi-Fi on, through the hosting activity.
 */
class WifiAlreadyExistsFragment : Fragment() {

    /** The activity that opens the Wi-Fi list and the Wi-Fi switch. */
    interface Host {
        fun showWifiList()

        fun enableWifi()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments or a null SSID, which newInstance accepts, become the empty string, so
        // the message is still formatted.
        val ssid = arguments?.getString(ARG_SSID) ?: ""
        return ComposeView(requireContext()).apply {
            // The ssid is read once per view creation and captured by the content, so the text
            // follows the arguments only when a new view is created.
            setContent {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AvmThemeAccessor.colors.background)
                        .padding(horizontal = AvmThemeAccessor.spacings.screenHorizontal),
                ) {
                    FdsH3SemiBold(text = stringResource(R.string.wifi_already_exists_title))
                    FdsBody1Regular(text = stringResource(R.string.wifi_already_exists_message, ssid))
                    // The safe cast makes a click do nothing when the activity does not implement
                    // Host or the fragment has no activity, instead of throwing.
                    FdsButton(
                        text = stringResource(R.string.wifi_already_exists_show_list),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { (activity as? Host)?.showWifiList() },
                    )
                    FdsButton(
                        text = stringResource(R.string.wifi_already_exists_enable_wifi),
                        modifier = Modifier.fillMaxWidth(),
                        variant = ButtonVariant.SECONDARY,
                        onClick = { (activity as? Host)?.enableWifi() },
                    )
                }
            }
        }
    }

    companion object {
        private const val ARG_SSID = "ssid"

        /**
         * Passing the SSID through arguments rather than a constructor lets the framework restore
         * it when it recreates the fragment with its no-argument constructor.
         */
        fun newInstance(ssid: String?): WifiAlreadyExistsFragment =
            WifiAlreadyExistsFragment().apply { arguments = bundleOf(ARG_SSID to ssid) }
    }
}
