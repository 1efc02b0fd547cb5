/*
 * Shows the wrong-Wi-Fi help screen: an illustration, an explanatory paragraph, two numbered
 * steps, a primary button that opens the system Wi-Fi panel and a tertiary button that hands
 * control back to the caller for feedback. A single remembered flag drives the primary button.
 * Tapping it sets the flag and launches the panel. The flag then turns the button into a disabled
 * loading state. Nothing in this screen resets the flag, so the panel can be launched at most once
 * while the composition keeps that state.
 */
package app.disconnect

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsNumberedListItem
import app.product.ProductStringHelper
import de.zalriza.android.adc.molecules.AvmButton as ActionButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.R
import ui.theme.ThemeAccessor

@Composable
fun WrongWifiScreen(
    modelName: String,
    useLongProductName: Boolean,
    paddingValues: PaddingValues,
    onFeedbackClicked: () -> Unit,
) {
    // Set once the Wi-Fi settings panel has been opened; the button then stays loading and disabled
    var wifiSettingsShown by remember { mutableStateOf(false) }

    // Only the first call starts the activity. The flag is checked and set synchronously, so a
    // second tap that arrives before recomposition has disabled the button does not open a second
    // panel.
    fun openDualBandFrequencyScreenIfNotShown(context: Context) {
        if (!wifiSettingsShown) {
            // Writing the state triggers recomposition, which switches the primary button to
            // in-progress and disabled.
            wifiSettingsShown = true
            // Settings.Panel.ACTION_WIFI opens the platform's Wi-Fi settings panel as an overlay
            // instead of the full settings app.
            context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
        }
    }
    // LocalContext can only be read in composable scope, so it is captured here and passed into
    // the onClick lambda.
    val context = LocalContext.current
    Box(
        modifier =
            Modifier
                .padding(paddingValues),
    ) {
        Column(
            modifier =
                Modifier
                    .padding(horizontal = ThemeAccessor.spacings.contentHorizontal),
        ) {
            Spacer(modifier = Modifier.height(ThemeAccessor.spacings.topGap))

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.illustration_wrong_wifi),
                    contentDescription = null,
                )
            }

            Spacer(modifier = Modifier.height(ThemeAccessor.spacings.illustrationGap))

            Body1Text(
                text = stringResource(R.string.disconnect_wrong_ssid_no_network_margin_para_1),
            )
            FdsNumberedListItem(number = 1, text = stringResource(R.string.disconnect_wrong_ssid_no_network_margin_option_1))
            // The second step's text is chosen from a string array by
            // ProductStringHelper.selectByProductType, which receives modelName and
            // useLongProductName as isMeshProduct.
            FdsNumberedListItem(
                number = 2,
                text =
                    ProductStringHelper.selectByProductType(
                        stringArrayResource(R.array.disconnect_wrong_ssid_network_margin_option_2),
                        modelName = modelName,
                        isMeshProduct = useLongProductName,
                    ),
            )

            Spacer(modifier = Modifier.height(ThemeAccessor.spacings.actionsTopGap))

            // inProgress and enabled come from the same flag, so the button can never be both
            // loading and clickable.
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                buttonType = ButtonVariant.PRIMARY,
                text = stringResource(R.string.all_open_link_in_wifi_settings),
                inProgress = wifiSettingsShown,
                enabled = !wifiSettingsShown,
                onClick = {
                    openDualBandFrequencyScreenIfNotShown(context = context)
                },
            )

            Spacer(modifier = Modifier.height(ThemeAccessor.spacings.actionsGap))

            // The feedback action is handled entirely by the caller through onFeedbackClicked;
            // this screen keeps no state for it.
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                buttonType = ButtonVariant.TERTIARY,
                text = stringResource(R.string.all_problem_persist),
                onClick = onFeedbackClicked,
            )
        }
    }
}
