/*
 * Provides a wizard step for typing an APN name, pre-filled from the view model's mobile
 * configuration. Render holds the text in saveable Compose state and mirrors it into a plain field
 * on each composition and edit. It also reports to the step handler whether the text is non-blank.
 * onRefresh passes the mirrored field to the view model, then runs the base refresh.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextField
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import stephandler.StepHandler
import theme.AppTheme
import app.wizard.WizardStep

/**
 * Wizard step for entering an APN name.
 */
internal class WizardStepApnInput(private val viewModel: PelriRioViewModel) : WizardStep("GalmeRexModule_route_mobile_provider_apn_input", "ee_screen_mobile_apn_input") {

    companion object

    /**
     * Holds a copy of the current text for onRefresh to read. It stays null until Render has
     * composed at least once.
     */
    private var apnName: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Subscribes to view model updates so the step recomposes on changes.
        viewModel.screenState.collectAsState()
        // The view model value seeds this only on first composition, with null becoming an empty
        // string. After that, the saved text survives recomposition and configuration changes.
        var localApnName by rememberSaveable { mutableStateOf(viewModel.getMobileConfiguration().apnName.orEmpty()) }
        apnName = localApnName

        // The argument is true only for non-blank text, so "  " passes false.
        stepHandler.setBlockProgress(localApnName.isNotBlank())

        ApnInputScreen(
            apnName = localApnName,
            onValueChange = {
                apnName = it
                localApnName = it
            },
        )
    }

    override fun onRefresh() {
        // onRefresh runs outside composition and cannot see localApnName, so it reads the mirrored
        // field instead.
        viewModel.selectApnName(apnName!!)
        super.onRefresh()
    }
}

@Composable
private fun ApnInputScreen(apnName: String?, onValueChange: (String) -> Unit) {
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(id = R.string.ee_screen_mobile_apn_input_text_headline),
            subtitle = stringResource(id = R.string.ee_screen_mobile_apn_input_text_text),
        )
        FdsTextField(
            modifier = Modifier
                .padding(top = AppTheme.dimensions.contentSpacing)
                .fillMaxWidth(),
            value = apnName.orEmpty(),
            onValueChange = onValueChange,
        )
    }
}
