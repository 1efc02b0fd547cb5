/*
 * A wizard step that runs CompleteWhenLeft on every composition and then shows the unlock
 * instructions as a two-item bullet list above a confirm button. The button completes nothing
 * itself. It only asks the view model to continue, and the step is marked completed once the route
 * state the view model publishes no longer carries this step's route.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.fds.textviews.FdsBulletListItem
import app.wizard.WizardStep
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation.CompleteWhenLeft
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import lists.FdsList
import stephandler.StepHandler
import ui.theme.AvmThemeAccessor

/**
 * The provider's modem still holds the line: the user connects it over LAN and has it verified
 * (the two items of [UnlockModemComposables]), then confirms; the step completes once the view
 * model has left the unlock-modem state.
 */
class WizardStepUnlockModem(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_unlock_modem",
    screenName = "ee_screen_provider_fiber_unlock_modem",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Must run on every composition ahead of the content. It collects the route state and
        // completes the step as soon as that state's route differs from this step's route.
        CompleteWhenLeft(viewModel, route, stepHandler)
        WizardPageScaffold {
            AvmInfoTitleText(
                title = stringResource(R.string.module_wizard_toast_fiber_unlock_modem_title),
                subtitle = stringResource(R.string.module_wizard_toast_fiber_unlock_modem_subtitle),
            )
            // Each bullet takes its trailing content from UnlockModemComposables, so the list text
            // and the controls beside it are defined apart.
            FdsList {
                FdsBulletListItem(
                    text = stringResource(R.string.module_wizard_toast_fiber_connect_lan_data_modem_connected),
                    trailingContent = UnlockModemComposables.firstItemContent,
                )
                FdsBulletListItem(
                    text = stringResource(R.string.module_wizard_toast_fiber_connect_lan_data_verification),
                    trailingContent = UnlockModemComposables.secondItemContent,
                )
            }
            // continueSetup makes the view model compute its next route, and that route change is
            // what lets CompleteWhenLeft finish the step.
            AvmButton(
                modifier = Modifier
                    .padding(vertical = AvmThemeAccessor.spacings.sectionSpacing)
                    .fillMaxWidth(),
                buttonType = ButtonVariant.PRIMARY,
                text = stringResource(R.string.module_wizard_toast_fiber_unlock_modem_done),
                onClick = { viewModel.continueSetup() },
            )
        }
    }
}
