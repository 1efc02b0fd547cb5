/*
 * Shows the body for an unexpected disconnect: an illustration, a message and three numbered
 * steps, each text chosen through ProductStringHelper from the model name and showFeedback,
 * followed by two buttons. The primary button calls openWifiSettings, which opens the system WiFi
 * panel and sets a remembered flag; that flag puts the button into its in-progress state and
 * disables it. The tertiary button passes taps straight to onFeedbackClicked. The flag lasts only
 * while this composable stays in the composition, and nothing here resets it.
 */
package app.disconnect

import android.content.Context
import android.content.Intent
import android.provider.Settings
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.illustration.IllustrationReconnectToFritzDeviceWifi as IllustrationReconnectToDeviceWifi
import app.product.ProductStringHelper
import de.zalriza.android.adc.molecules.AvmButton as AppButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.R
import ui.theme.AppThemeAccessor

@Composable
fun UnexpectedDisconnectScreen(modelName: String,
                               showFeedback: Boolean,
                               paddingValues: PaddingValues,
                               onFeedbackClicked: () -> Unit) {
    // Starts as false and is only ever set to true, so after one launch the primary button stays
    // disabled until the composable leaves the composition.
    var wifiSettingStarted by remember { mutableStateOf(false) }
    // The context is read during composition so the click lambda, which runs outside composition,
    // can still start an activity.
    val context = LocalContext.current
    val colors = AppThemeAccessor.colors
    val spacings = AppThemeAccessor.spacings

    // The parent Scaffold's padding is applied on the outer Box, and the horizontal page spacing
    // is applied on the Column inside it.
    Box(modifier = Modifier.padding(paddingValues)) {
        Column(
                modifier = Modifier.padding(horizontal = spacings.horizontalSpacing)) {

                    Spacer(modifier = Modifier.height(spacings.large))

                    IllustrationReconnectToDeviceWifi(
                        fritzDeviceModelName = modelName,
                        backgroundColor = colors.surface)

                    Spacer(modifier = Modifier.height(spacings.sectionSpacing))
                    fdsBody1Regular(ProductStringHelper.selectByProductType(stringArrayResource(R.array.disconnect_unexpected_message), modelName, showFeedback))

                    // The step numbers 1 to 3 are written in directly, so adding or removing a
                    // step means renumbering these calls by hand.
                    FdsNumberedListItem(1, ProductStringHelper.selectByProductType(stringArrayResource(R.array.disconnect_unexpected_step_1), modelName, showFeedback))
                    FdsNumberedListItem(2, ProductStringHelper.selectByProductType(stringArrayResource(R.array.disconnect_unexpected_step_2), modelName, showFeedback))
                    FdsNumberedListItem(3, ProductStringHelper.selectByProductType(stringArrayResource(R.array.disconnect_unexpected_step_3), modelName, showFeedback))

                    Spacer(modifier = Modifier.height(spacings.small))

                    // The flag is passed to inProgress and, negated, to enabled, so after the
                    // first tap the button shows progress and ignores further taps.
                    AppButton(
                        modifier = Modifier.fillMaxWidth(),
                        buttonType = ButtonVariant.PRIMARY,
                        text = stringResource(R.string.all_open_link_in_wifi_settings),
                        inProgress = wifiSettingStarted,
                        enabled = !wifiSettingStarted,
                        onClick = { openWifiSettings(context, wifiSettingStarted) { wifiSettingStarted = true } })

                    Spacer(modifier = Modifier.height(spacings.itemSpacing))

                    AppButton(
                        modifier = Modifier.fillMaxWidth(),
                        buttonType = ButtonVariant.TERTIARY,
                        text = stringResource(R.string.all_problem_persist),
                        onClick = onFeedbackClicked)
                }
    }
}

// Opens the WiFi settings panel only once per screen.
private fun openWifiSettings(context: Context, wifiSettingStarted: Boolean, markAsStarted: () -> Unit) {
    // The flag is read from state when the click runs, so a second tap that arrives before
    // recomposition disables the button still sees true and does nothing.
    if(!wifiSettingStarted) {
        markAsStarted()
        // Settings.Panel.ACTION_WIFI opens the WiFi settings panel over the app instead of the
        // full settings screen.
        context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
    }
}
