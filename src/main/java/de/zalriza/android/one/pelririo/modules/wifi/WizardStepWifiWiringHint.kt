/*
 * Shows how to plug in the repeater and plays a router and repeater animation as a wizard step.
 * render hides the wizard's own next button and blocks going back, then draws
 * RepeaterWiringHintScreen. That screen's bottom bar moves forward on next and opens
 * ImportantInfoDialog on back. The dialog's first button closes it and enables next on the step
 * handler, while its other actions only close it. onRefresh resets the view model before calling
 * the base refresh.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import stephandler.StepHandler
import app.wizard.WizardStep
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import configs.RouterRepeaterConfig
import lists.FdsList
import lists.FdsListItem
import app.fds.textviews.FdsH3SemiBold
import de.zalriza.android.adc.animation.animations.composables.AvmLottieAnimation
import de.zalriza.android.adc.molecules.AvmButton as AvmComposeButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import dialogs.InfoDialog
import dialogs.InfoDialogSeverity
import theme.AvmTheme
import wifi.views.CustomBottomBarWrapper as CustomBottomBar

class WizardStepWifiWiringHint(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "WifiModule_route_wiring_hint",
    screenName = "ee_screen_wifi_repeater_wiring_hint"
) {
    @Composable
    override fun render(stepHandler: StepHandler) {
        // Backward navigation and the next button are disabled;
        // tapping the router is the primary action.
        stepHandler.setCanGoBackward(false)
        stepHandler.setNextButtonVisible(false)

        // Dialog visibility is kept in remembered state, so it survives recompositions of render,
        // and it starts hidden.
        var showImportantInfoDialog by remember { mutableStateOf(false) }

        if (showImportantInfoDialog){
            // Only the primary action enables the next step. The secondary action and dismissing
            // the dialog just set the flag back to false.
            ImportantInfoDialog(
                onDismiss = { showImportantInfoDialog = false },
                onPrimaryClick = {
                            showImportantInfoDialog = false
                            stepHandler.setNextEnabled(true) },
                onSecondaryClick = { showImportantInfoDialog = false }
            )
        }
        // Throws a NullPointerException if no large coloured router icon is mapped.
        val resId = DeviceIconMapper.getIconResId("ROUTER", IconSize.COLORED_LARGE)!!
        // The router icon and brand colour resource ids are passed into the animation
        // configuration. The bottom bar's back action opens the warning dialog instead of
        // navigating, and its next action advances the wizard.
        RepeaterWiringHintScreen(resId, viewModel.getBrandColorResId(),
            onNextClick = { stepHandler.navigateNext() },
            onBackClick = { showImportantInfoDialog = true })
    }

    override fun onRefresh() {
        viewModel.resetState()
        super.onRefresh()
    }

    companion object

}

/**
 * Lays out a header, two setup steps and a Lottie animation in a vertically scrollable column,
 * inside a bottom bar that receives both click callbacks.
 */
@Composable
fun RepeaterWiringHintScreen(
    layoutResId: Int,
    assetpackResId: Int,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit
) {
    CustomBottomBar(
        onBackClick = onBackClick,
        onNextClick = onNextClick
    ) {
        Column(
            modifier = Modifier
                .padding(
                    start = AvmTheme.spacing.fourXl,
                    end = AvmTheme.spacing.fourXl,
                    bottom = AvmTheme.spacing.fourXl
                )
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {

            FdsH3SemiBold(
                text = stringResource(id = R.string.repeater_wiring_hint_screen_header),
                fillWidth = false
            )

            // TODO Remove hardcoded string
            FdsList {
                FdsListItem(text = "1. Verfügbare Steckdose in Reichweite suchen.")
                FdsListItem(text = "2. Repeater und Ladekabel anschließen und 5s warten.")
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = AvmTheme.spacing.fourXl)
            ) {
                val AVM_COLUMN_WIDTH_DP = 320
                val maxWidth = LocalContext.current.resources.configuration.screenWidthDp
                // Scales the full screen width, not the padded box width, by 288/320 using integer
                // division. A 360dp screen gives 360 * 288 / 320 = 324, and a 411dp screen gives
                // 118368 / 320 = 369 after truncation.
                val scaledWidth = maxWidth * 288 / AVM_COLUMN_WIDTH_DP
                // Shift the animation upwards by a fraction of its width
                val bahHeight = (-scaledWidth * 0.23958333333333337 / 4).dp

                // With a scaled width of 324, the offset is -324 * 0.23958333333333337 / 4 ≈
                // -19.4dp. Offset moves the drawing only and does not change the box's measured
                // size.
                AvmLottieAnimation(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = bahHeight),
                    size = scaledWidth.dp,
                    animationConfiguration = RouterRepeaterConfig(layoutResId, assetpackResId)
                )
            }
        }
    }
}

@Composable
internal fun ImportantInfoDialog(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // Warning-severity dialog with its two actions side by side in a full-width row, and empty
    // icon and image slots.
    InfoDialog(
        severity = InfoDialogSeverity.WARNING,
        headline = stringResource(id = R.string.pay_attention),
        subHeadline = stringResource(id = R.string.pay_attention_text),
        actions = {
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The maybe_later label is bound to onPrimaryClick, which in render is the action
                // that enables next.
                AvmComposeButton(
                    text = stringResource(id = R.string.maybe_later),
                    buttonType = ButtonVariant.TERTIARY,
                    onClick = onPrimaryClick
                )

                AvmComposeButton(
                    text = stringResource(id = R.string.cancel),
                    buttonType = ButtonVariant.TERTIARY,
                    onClick = onSecondaryClick
                )
            }
        },
        icon = {},
        image = {},
        onDismiss = onDismiss
    )
}
