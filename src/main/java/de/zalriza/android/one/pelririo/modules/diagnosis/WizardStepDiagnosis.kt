/*
 * Renders the diagnosis step only while the view model's state is a DiagnosisOption, keeping a
 * local toggle seeded from that state. Each toggle change is copied into
 * shouldSendDiagnosticsData, and a one-time effect stores the initial value, so the field is set
 * before onRefresh reads it and hands it to the view model. The privacy link opens a URL chosen by
 * whether validated internet is available.
 */
package de.zalriza.android.one.pelririo.modules.diagnosis

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.utils.UrlHelper

import diagnosis.DiagnosisModuleState

import kotlin.properties.Delegates

import stephandler.StepHandler

import app.wizard.WizardStep

internal class WizardStepDiagnosis(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "DiagnosisModule_route_diagnosis",
    screenName = "ee_screen_diagnosis",
    isSkippable = false,
    isCompleted = true,
) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        val diagnosisState by viewModel.dataCollectionStates.collectAsStateWithLifecycle()
        val state = diagnosisState
        // Any other state renders nothing for this step.
        if (state is DiagnosisModuleState.DiagnosisOption) {
            val context = LocalContext.current
            // Connectivity is checked on each recomposition, and the lambda below captures the
            // value from that pass.
            val hasInternet = NetworkUtils.hasValidatedInternet(context)
            val onOpenPopupState = { showMessage(hasInternet, context, state) }
            // remember has no key, so the toggle is seeded once and later state emissions do not
            // reset a value the user changed.
            val toggleChecked = remember { mutableStateOf(state.sendDiagnosisDataEnabled) }
            // The Unit key runs this once per entry into composition, initialising the notNull
            // field even if the user never touches the switch.
            LaunchedEffect(key1 = Unit) {
                storeShouldSendDiagnostics(shouldActivate = isToggleChecked(toggleChecked))
            }

            DiagnosisScreen(
                isChecked = isToggleChecked(toggleChecked),
                isDataCollectionActive = state.isAvmDataCollectionActive,
                onOpenPrivacyUrl = onOpenPopupState,
                onCheckedChange = {
                    updateDiagnosticsToggle(toggleChecked, it)
                },
            )
        }
    }

    override fun onRefresh() {
        // Reading the notNull delegate throws IllegalStateException if Render never stored a
        // value, for example when no DiagnosisOption state was shown.
        viewModel.setDataCollectionEnabled(shouldSendDiagnosticsData)
        super.onRefresh()
    }

    private fun showMessage(
        hasInternet: Boolean,
        context: Context,
        state: DiagnosisModuleState,
    ) {
        val statusStringResource = viewModel.getInternetStatusStringRes(hasInternet)
        // With internet the resource string is used as is; without it, the string is formatted
        // with the box host.
        val url = when {
            hasInternet -> context.getString(statusStringResource)
            else -> context.getString(statusStringResource, (state as DiagnosisModuleState.DiagnosisOption).boxHost)
        }

        UrlHelper.openUrl(context, url)
    }

    private fun isToggleChecked(toggleChecked: MutableState<Boolean>): Boolean {
        return getToggleValue(toggleChecked)
    }

    private fun getToggleValue(toggleChecked: MutableState<Boolean>): Boolean {
        return toggleChecked.value
    }

    private fun updateDiagnosticsToggle(
        toggleChecked: MutableState<Boolean>,
        isChecked: Boolean,
    ) {
        // The UI state and the stored field are updated together so onRefresh sees the same value
        // the switch shows.
        setToggleValue(toggleChecked, isChecked)
        storeShouldSendDiagnostics(isChecked)
    }

    private fun setToggleValue(
        toggleChecked: MutableState<Boolean>,
        isChecked: Boolean,
    ) {
        toggleChecked.value = isChecked
    }

    private fun storeShouldSendDiagnostics(shouldActivate: Boolean) {
        shouldSendDiagnosticsData = shouldActivate
    }

    private var shouldSendDiagnosticsData: Boolean by Delegates.notNull()
}
