package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fds.textviews.FdsNumberedListItem
import app.internet2.InternetRoute
import app.wizard.WizardStep
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.PloamPasswordWidget
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import lists.FdsList
import stephandler.StepHandler
import ui.theme.AvmThemeAccessor

// The fiber device activation steps that GalmeRexModule lists and that stood only as screens (or
// not at all): each is shown while the internet route state carries its route, and completes once
// the view model has moved on.

/** Deutsche Glasfaser: the activation happens online (DeviceActivationDeutscheGlasfaser). */
class WizardStepDeviceActivationDeutscheGlasfaser(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_de_glasfaser_fiber_device_activation",
    screenName = "ee_screen_dg_fiber_device_activation",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        CompleteWhenLeft(viewModel, route, stepHandler)
        DeviceActivationDeutscheGlasfaser()
    }
}

/** 1&1: the numbered activation steps, then the PLOAM password the provider handed out. */
class WizardStepDeviceActivation1und1(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_1un1_fiber_device_activation",
    screenName = "ee_screen_1un1_fiber_device_activation",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState = CompleteWhenLeft(viewModel, route, stepHandler)
        DeviceActivationScreenContent(
            route = moduleState,
            onCallback = { viewModel.resetPloamPassword() },
            onTextInput = { password ->
                viewModel.savePloamPassword(password) { showReconnectSheet(stepHandler) }
            },
        )
    }
}

/** Any other fiber provider: the general activation steps and the PLOAM password entry. */
class WizardStepDeviceActivationGeneric(private val viewModel: PelriRioViewModel) : WizardStep(
    route = "GalmeRexModule_route_provider_fiber_device_activation",
    screenName = "ee_screen_provider_fiber_device_activation",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState = CompleteWhenLeft(viewModel, route, stepHandler)
        DeviceActivationScreenContent(
            route = moduleState,
            onCallback = { viewModel.resetPloamPassword() },
            onTextInput = { password ->
                viewModel.savePloamPassword(password) { showReconnectSheet(stepHandler) }
            },
        )
    }
}

/**
 * Vodafone: the activation steps; the user either confirms that the device was activated
 * ([onPrimaryButtonAction]) or enters the PLOAM password ([onPrimaryInputAction]).
 */
@Composable
internal fun WizardStepDeviceActivationVodafoneContent(
    vodafoneModuleState: InternetRoute,
    onPrimaryButtonAction: () -> Unit,
    onPrimaryInputAction: (String) -> Unit,
) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_vodafone_fiber_device_activation_title),
            subtitle = stringResource(R.string.ee_vodafone_fiber_device_activation_subtitle),
        )
        val steps = listOf(
            stringResource(R.string.ee_vodafone_fiber_device_activation_step_1),
            stringResource(R.string.ee_vodafone_fiber_device_activation_step_2),
        )
        FdsList {
            steps.forEachIndexed { index, text -> FdsNumberedListItem(number = index + 1, text = text) }
        }
        AvmButton(
            modifier = Modifier
                .padding(vertical = AvmThemeAccessor.spacings.sectionSpacing)
                .fillMaxWidth(),
            buttonType = ButtonVariant.PRIMARY,
            text = stringResource(R.string.ee_vodafone_fiber_device_activation_done),
            onClick = onPrimaryButtonAction,
        )
        PloamPasswordWidget(
            state = vodafoneModuleState,
            onSavePassword = onPrimaryInputAction,
            onResetState = {},
        )
    }
}

/**
 * Collects the internet route state and completes the step once the state no longer carries
 * [route]; gives the state it read.
 */
@Composable
internal fun CompleteWhenLeft(viewModel: PelriRioViewModel, route: String, stepHandler: StepHandler): InternetRoute {
    val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
    LaunchedEffect(moduleState) {
        if (moduleState.route != route) {
            stepHandler.setStepCompleted(true)
        }
    }
    return moduleState
}

private fun showReconnectSheet(stepHandler: StepHandler) {
    Logger.info("WizardStepDeviceActivation", "HandleRestart has reached timeout - show reconnect bottom sheet")
    stepHandler.showReconnectBottomSheet(true)
}
