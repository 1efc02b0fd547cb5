/*
 * Shows press-button instructions for a device with the wizard's next button on, so advancing is
 * left to the user and nothing waits on the view model. Render passes a fixed model-name string
 * and false for the loading flag to a private screen composable. The view model is used only to
 * clear errors on refresh. Inside WizardPageScaffold, the screen stacks a heading, the device
 * illustration, spacing, an empty list, and two ContentCards of resource texts: the first has a
 * title and three lines, the second a title and one line.
 */
package de.zalriza.android.one.pelririo.modules.meshset.cabling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cards.ContentCard
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.IllustrationPressButtonFritzProduct
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import lists.FdsList as ContentList
import stephandler.StepHandler
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsH3SemiBold as fdsH3SemiBold
import ui.theme.AvmThemeAccessor
import app.wizard.WizardStep

class WizardStepMeshSetWifiPressButtonTelbeVia(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_wifi_mesh_press_button_telbevia",
    screenName = "ee_screen_mesh_set_press_button_telbevia",
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // This is turned on at every recomposition, so the user can move forward by hand; no
        // background wait drives navigation on this step.
        stepHandler.allowNextButtonInWizard(true)

        // The illustration always gets the same fixed model name here, not the one held by the
        // view model.
        WizardStepMeshSetWifiPressButtonTelbeViaScreen("FRITZ!Box 7590 AX", false)
    }

    override fun onRefresh() {
        viewModel.clearErrors()
        // As in the other steps, errors are cleared first so the base refresh starts from a reset
        // error state.
        super.onRefresh()
    }
}

/**
 * Of the two parameters, only deviceModelName has an effect, and it reaches nothing but the
 * illustration; every text comes from string resources.
 */
@Suppress("UnusedPrivateProperty")
@Composable
private fun WizardStepMeshSetWifiPressButtonTelbeViaScreen(
    deviceModelName: String,
    isNetworkAsyncLoading: Boolean,
) {
    // Unlike the repeater screen, no Column, padding or scroll modifier is set here. How this
    // content lambda is laid out is left to WizardPageScaffold, and the Spacers add M spacing
    // above the list and above the cards.
    @Suppress("ComposableLambdaParameterNaming")
    WizardPageScaffold(content = {
        @Suppress("LocalVariableName")
        fdsH3SemiBold(
            stringResource(R.string.ee_screen_mesh_set_press_button__category),
            modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 0.dp,
                    bottom = AvmThemeAccessor.spacings.M,
                ),
            false,
        )
        IllustrationPressButtonFritzProduct(deviceModelName)
        Spacer(
            Modifier
                .padding(
                    start = 0.dp,
                    top = AvmThemeAccessor.spacings.M,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
        )
        ContentList(content = {})
        Spacer(
            Modifier
                .padding(
                    start = 0.dp,
                    top = AvmThemeAccessor.spacings.M,
                    end = 0.dp,
                    bottom = 0.dp,
                ),
        )
        @Suppress("ComposableLambdaParameterNaming")
        ContentCard(
            content = {
                Body1Text(stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__column_1__text))
                Body1Text(stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__column_2__text))
                Body1Text(stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__column_3__text))
            },
            title = stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__column_title),
        )
        ContentCard(
            content = {
                Body1Text(
                    text = stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__single__text),
                )
            },
            title = stringResource(R.string.ee_screen_mesh_set_press_button_telbevia__hint__single__title),
        )
    })
}
