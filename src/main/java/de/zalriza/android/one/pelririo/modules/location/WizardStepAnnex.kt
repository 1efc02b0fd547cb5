/*
 * Shows the annex choice for the location wizard while the location state is AnnexRequired, and
 * hands that choice to the view model on refresh. Render seeds a saveable selection from
 * state.selectedAnnexId and enables Next whenever the selection is non-null. It passes the
 * selection to AnnexScreen, whose callback updates both the saveable value and the selectedAnnex
 * field. onRefresh calls viewModel.selectAnnex with the field before the base refresh, so the
 * field, not the Compose state, is what reaches the view model.
 */
package de.zalriza.android.one.pelririo.modules.location

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.adc.molecules.AvmInfoTitleText as Header
import de.zalriza.android.one.pelririo.PelriRioViewModel
import androidx.compose.material.Text as StyledText
import theme.AppTheme
import app.wizard2.ToggleState
import app.location.module.LocationModuleRoute
import selection.SelectableListItem
import selection.SelectableList
import stephandler.StepHandler
import tracking.ProgressTracker
import app.wizard.WizardStep

/**
 * Step for selecting the annex code when the location state is AnnexRequired.
 */
class WizardStepAnnex(
    private val viewModel: PelriRioViewModel
) : WizardStep(ROUTE, "ee_screen_location_annex") {

    /**
     * This is the last annex reported by AnnexScreen. It is kept outside Compose so that onRefresh
     * can read it, and it stays null until a value is reported.
     */
    private var selectedAnnex: ToggleState? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {



        val state = viewModel.locationState.collectAsStateWithLifecycle().value
        // Only AnnexRequired is handled; any other location state makes error() throw
        // IllegalStateException.
        when (state) {
            is LocationModuleRoute.AnnexRequired -> {
                // The initial value is read only when this is first remembered, so a later change
                // to selectedAnnexId does not reset a choice that has already been made.
                val selectedState = rememberSaveable {
                    mutableStateOf(
                        state.selectedAnnexId,
                    )
                }

                // SideEffect runs after every successful composition, so Next always matches the
                // selection that has just been drawn.
                SideEffect {
                    stepHandler.setNextEnabled(selectedState.value != null)
                }

                AnnexScreen(
                    selectedAnnex = selectedState.value,
                    onItemSelected = {
                        selectedState.value = it
                        selectedAnnex = it
                    })
            }

            else -> error("unexpected state ${state}")
        }

    }

    override fun onEnter() {
        super.onEnter()

        // Progress is recorded each time this step is entered.
        ProgressTracker.trackProgress(PROGRESS_NAME)
    }

    override fun onRefresh() {
        // A null is passed here if AnnexScreen never reported a value.
        viewModel.selectAnnex(selectedAnnex)
        super.onRefresh()
    }


    private companion object {
        const val ROUTE = "LocationModule_route_annex"
        const val PROGRESS_NAME = "initial_box_setup_prog_annex"
    }
}

/**
 * Screen for selecting the annex type.
 */
@Composable
private fun AnnexScreen(selectedAnnex: ToggleState?, onItemSelected: (ToggleState) -> Unit) {
    Column(
        modifier = Modifier
            .padding(
                start = AppTheme.spacing.medium,
                end = AppTheme.spacing.medium,
                bottom = AppTheme.spacing.medium
            )
            .verticalScroll(
                state = rememberScrollState()
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Header(
            title = stringResource(R.string.ee_wizard_location_box_location_title),
            subtitle = stringResource(R.string.ee_wizard_location_annex_info)
        )

        StyledText(
            text = stringResource(2131887462),
            style = AppTheme.typography.body1
        )

        Spacer(modifier = Modifier.height(AppTheme.spacing.large))

        // The list order fixes the indices: A is 0 and B is 1.
        val sortedList = listOf(
            SelectableListItem(
                title = stringResource(R.string.ee_annex_a),
                value = ToggleState.A
            ),
            SelectableListItem(
                title = stringResource(R.string.ee_annex_b),
                value = ToggleState.B
            ),
        )
        // A null or unmatched selectedAnnex makes indexOfFirst return -1, takeIf turns that into
        // null, and the elvis gives 0. So null selects A, while B resolves to 1.
        val selectedItemIndex = sortedList.indexOfFirst { it.value == selectedAnnex }.takeIf { it >= 0 }?: 0

        // The resolved item is reported on every composition. With a null saved selection, the
        // default A is written to selectedState and selectedAnnex, which triggers a recomposition
        // in which Next becomes enabled without a tap. The non-null assertion holds because both
        // items carry a ToggleState.
        onItemSelected(sortedList[selectedItemIndex].value!!)


        // Only taps on items with a non-null value reach the callback.
        SelectableList(
            items = sortedList,
            title = null,
            selectedIndex = selectedItemIndex,
            onItemSelected = {
                it.value?.let { annex -> onItemSelected(annex) }
            }
        )
    }
}
