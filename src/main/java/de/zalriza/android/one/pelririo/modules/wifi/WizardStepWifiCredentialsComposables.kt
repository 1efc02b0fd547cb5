/*
 * Supplies the pieces of a Wi-Fi credentials wizard step as composable lambdas held in vals of one
 * object: intro text, a next-button label, a headline and a Wi-Fi state icon. Further private
 * lambdas render the credentials input inside the wizard scaffold, or a dialog in a padded box,
 * with fixed arguments and callbacks that do nothing. The lambdas share no state, and each must
 * run inside a composition because it reads resources through stringResource.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import app.fds.textviews.Body1Text
import app.fds.textviews.h1Regular as Headline
import text.FdsLabel as TextLabel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import connection.ConnectedClient

import de.zalriza.android.adc.wizard.WizardScreenScaffold

import de.zalriza.android.one.pelririo.R

import wifi.views.WifiIconState
import wifi.views.WifiStateIcon

import ui.theme.AvmThemeAccessor

object WizardStepWifiCredentialsComposables {
    val input: @Composable () -> Unit = {
        Body1Text(stringResource(R.string.obs_first_use_wifi_credentials_intro))
    }

    private val input2: @Composable () -> Unit = {
        WizardScreenScaffold {
            // Arguments are positional: a name string, a fixed digit string, a flag and the client
            // kind.
            showWifiCredentialsInput(
                "FRITZ!Repeater 3000 AX",
                "68102421345004866094",
                true,
                ConnectedClient.REPEATER,
                {
                        // The callback receives ssid, password and skipped but has an empty body,
                        // so submitted values are dropped.
                        ssid,
                        password,
                        skipped,
                    ->
                })
        }
    }

    /**
     * The dialog gets an empty lambda, so its action changes nothing.
     */
    private val input3: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(AvmThemeAccessor.spacings.medium),
            contentAlignment = Alignment.TopStart,
            content = {
                showSaveFailedDialog({})
            },
        )
    }

    private val input4: @Composable () -> Unit = {
        Box(
            modifier = Modifier.padding(AvmThemeAccessor.spacings.medium),
            contentAlignment = Alignment.TopStart,
            content = {
                showWifiPasswordInputDialog("68102421345004866094", ConnectedClient.MESH_SET, {
                    // This lambda returns its argument unchanged, so whatever it is given comes
                    // back as is.
                    it
                }, {})
            },
        )
    }

    val nextButton: @Composable () -> Unit = {
        TextLabel(stringResource(R.string.obs_wifi_credentials_next))
    }

    /**
     * The string is looked up by a literal resource id rather than an R.string field, so it
     * depends on that generated id.
     */
    val headline: @Composable () -> Unit = {
        Headline(stringResource(2131886674))
    }

    /**
     * The title slot shows an icon in its default state, not text.
     */
    val title: @Composable () -> Unit = {
        WifiStateIcon(WifiIconState.Default)
    }

    private val input6: @Composable () -> Unit = {
        WizardScreenScaffold {
            showWifiCredentialsInput(
                "FRITZ!Repeater 1200 AX",
                "68102421345004866094",
                true,
                ConnectedClient.MESH_SET,
                {
                        ssid,
                        password,
                        skipped,
                    ->
                })
        }
    }

    private val input8: @Composable () -> Unit = {
        WizardScreenScaffold {
            // This is the only variant passing false for the flag.
            showWifiCredentialsInput(
                "FRITZ!Box 7590 DC",
                "68102421345004866094",
                false,
                ConnectedClient.FRITZ_BOX,
                {
                        ssid,
                        password,
                        skipped,
                    ->
                })
        }
    }
}
