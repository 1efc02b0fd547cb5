/*
 * Defines a wizard step that shows a static, scrollable information page and has no flow logic of
 * its own. The step class passes fixed route, screen-name and navigation flags to WizardStep,
 * hands drawing to the top-level DisableRouterWifiScreen composable, and uses the view model only
 * to clear errors on refresh. The screen takes everything it shows from resources: a title with
 * subtitle, a secondary-coloured category line, an illustration and a hint box.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import fds.atoms.FdsHint
import stephandler.StepHandler
import app.fds.textviews.Body2Text
import ui.theme.AvmThemeAccessor
import app.wizard.WizardStep

/**
 * canGoBackward and isCompleted are constants here, so nothing done on this screen changes them;
 * viewModel is touched only in onRefresh.
 */
class WizardStepMeshSetUserShouldDisableRouterWifi(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_user_should_disable_wifi",
    screenName = "ee_screen_mesh_set_user_should_disable_router_wifi",
    canGoBackward = true,
    isCompleted = true,
) {

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // stepHandler goes unused: unlike the press-button steps in this package, this step never
        // calls allowNextButtonInWizard.
        DisableRouterWifiScreen()
    }

    override fun onRefresh() {
        // Errors are cleared before the base refresh runs, so super.onRefresh works with the view
        // model's error state already reset.
        viewModel.clearErrors()
        super.onRefresh()
    }

    companion object
}

@Suppress("ComposableLambdaParameterNaming")
@Composable
fun DisableRouterWifiScreen() {
    // Start, end and bottom padding use theme spacing S. verticalScroll keeps all content
    // reachable when the screen is too short, and every child is centred horizontally.
    Column(
        modifier = Modifier
            .padding(
                start = AvmThemeAccessor.spacings.S,
                end = AvmThemeAccessor.spacings.S,
                bottom = AvmThemeAccessor.spacings.S,
            )
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ee_screen_mesh_set_user_should_disable_router_wifi__title),
            subtitle = stringResource(R.string.ee_screen_mesh_set_user_should_disable_router_wifi__description),
        )
        Body2Text(
            text = stringResource(R.string.ee_screen_mesh_set_user_should_disable_router_wifi__category),
            color = AvmThemeAccessor.colors.textSecondary,
        )
        // The contentDescription is null, so accessibility services treat the image as decorative
        // and skip it.
        Image(
            painter = painterResource(id = R.drawable.nws_ill_auswahl_box_extender),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    top = AvmThemeAccessor.spacings.S,
                ),
        )
        FdsHint(
            subText = stringResource(R.string.ee_screen_mesh_set_user_should_disable_router_wifi__hint__text),
            modifier = Modifier
                .padding(
                    top = AvmThemeAccessor.spacings.S,
                ),
            text = stringResource(R.string.ee_screen_mesh_set_user_should_disable_router_wifi__hint__title),
        )
    }
}
