/*
 * Guides the user through swapping the SFP module while the route state reports a wrong module,
 * and leaves the step as soon as the state moves elsewhere. Render watches the view model's route
 * state and reads the line type from a ChangeSfpModuleState. It picks step texts and an image for
 * AON or GPON, and ChangeSfpModuleScreen lays them out. onRefresh asks the view model to refresh
 * only while the wrong-SFP state holds.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.wrongsfp

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.tariff.FiberLineType
import app.wizard.WizardStep
import app.fds.textviews.FdsH3SemiBold as FdsHeadline
import fdsbuttons.FdsSupportButton
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import app.internet2.RouteState.FiberSfpChangeState as FiberWrongSfpProviderStatus
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.FdsBody1Regular as FdsText
import lists.FdsList
import fdstheme.FdsTheme
import stephandler.StepHandler

class WizardStepFiberChangeSfpModule(private val viewModel: PelriRioViewModel) :
    WizardStep(
        "GalmeRexModule_route_provider_fiber_change_sfp_module",
        "ee_screen_provider_fiber_change_sfp_module",
        isNextButtonVisible = false,
        isPrevButtonVisible = false
    ) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Collected with the lifecycle, so state updates are only gathered while the screen's
        // lifecycle is at least started.
        val moduleState = viewModel.internetRouteState.collectAsStateWithLifecycle()
        // Keyed on the state, so each new state is checked; any state outside the wrong-SFP family
        // moves the wizard on to its screen (the wizard's buttons are hidden here).
        LaunchedEffect(moduleState.value) {
            if (moduleState.value !is FiberWrongSfpProviderStatus) {
                stepHandler.goToNextStep()
            }
        }
        // The line type is read again only when a new state object arrives; a state that has left
        // the step (the wizard moves on) has none.
        val sfpType = remember(moduleState.value) {
            (moduleState.value as? FiberWrongSfpProviderStatus.ChangeSfpModuleState)?.sfpModuleType
        }
        // AON and GPON each get their own pair of step strings and image; a null type, as after
        // the state has moved on, or any other line type renders nothing.
        when (sfpType) {
            FiberLineType.AON -> ChangeSfpModuleScreen(R.string.ee_device_change_sfp_module_aon_step_1, R.string.ee_device_change_sfp_module_aon_step_2, R.drawable.ee_im_avm_onl_attach_it)
            FiberLineType.GPON -> ChangeSfpModuleScreen(R.string.ee_device_change_sfp_module_gpon_step_1, R.string.ee_device_change_sfp_module_gpon_step_2, R.drawable.ee_im_avm_lte_attach_it)

            else -> {}
        }
    }

    /**
     * Refreshes the view model only while the state is still in the wrong-SFP family, then always
     * runs the base refresh.
     */
    override fun onRefresh() {
        val currentState = viewModel.internetRouteState.value
        if (currentState is FiberWrongSfpProviderStatus) viewModel.refresh()
        super.onRefresh()
    }
}

/**
 * Lays out a headline, two numbered steps and a support button; the second step also carries a
 * hint text and the given image below it.
 */
@Composable
private fun ChangeSfpModuleScreen(
    @StringRes firstStepRes: Int,
    @StringRes secondStepRes: Int,
    @DrawableRes iconRes: Int,
) {
    WizardPageScaffold {
        FdsHeadline(text = stringResource(R.string.ee_device_change_sfp_module))
        FdsList {
            FdsNumberedListItem(1, stringResource(firstStepRes))
            FdsNumberedListItem(2, stringResource(secondStepRes)) {
                FdsText(stringResource(R.string.ee_device_change_sfp_module_image_hint), Modifier.fillMaxWidth())
                Spacer(modifier = Modifier.height(FdsTheme.dimensions.itemSpacing))
                // Fills the width but is capped at 250dp high, with item spacing above and below.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 250.dp)
                )
                Spacer(modifier = Modifier.height(FdsTheme.dimensions.itemSpacing))
            }
        }
        // Section spacing sets the support button apart from the numbered list.
        Spacer(modifier = Modifier.height(FdsTheme.dimensions.sectionSpacing))
        FdsSupportButton(
            addressText = stringResource(R.string.ee_info_text_provider_error_support)
        )
    }
}
