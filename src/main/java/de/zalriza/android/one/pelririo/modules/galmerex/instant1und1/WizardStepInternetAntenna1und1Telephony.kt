package de.zalriza.android.one.pelririo.modules.galmerex.instant1und1

import androidx.compose.runtime.Composable
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

class WizardStepInternetAntenna1und1Telephony(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        "GalmeRexModule_route_provider_1und1_antenna_auth",
        "ee_screen_provider_eins_und_eins_antenna_telephony",
    ) {
    private var cellphoneNumber: String? = null
    private var areaCode: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        Antenna1und1TelephonyScreen { enteredAreaCode, enteredCellphoneNumber ->
            cellphoneNumber = enteredCellphoneNumber
            areaCode = enteredAreaCode
        }
        // Runs on every recomposition, so the step counts as completed before any input arrives.
        stepHandler.setCompleted(true)
        stepHandler.setLoadingState(true)
    }

    override fun onRefresh() {
        // Submits (Next) and calls super.onRefresh only when both values are non-blank; if either is null
        // or blank, nothing is submitted and the base refresh is skipped.
        cellphoneNumber?.takeIf { it.isNotBlank() }?.let { number ->
            areaCode?.takeIf { it.isNotBlank() }?.let { code ->
                viewModel.setPhoneNumber(number, code)
                viewModel.confirmPhoneNumbers()
                super.onRefresh()
            }
        }
    }
}
