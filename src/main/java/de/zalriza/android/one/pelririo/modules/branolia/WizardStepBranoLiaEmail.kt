package de.zalriza.android.one.pelririo.modules.branolia

import stephandler.StepHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import client.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.utils.UrlHelper
import branolia.flow.ModuleState

class WizardStepBranoLiaEmail(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "BranoLiaRegistrationModule_route_branolia_email",
    "ee_screen_branolia_email",
    false
) {

    /**
     * These fields keep the entries across recompositions and are reloaded from the view model in
     * onEnter.
     */
    private var emailEnabled: Boolean = false
    private var emailAddress: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val screenState by viewModel.screenStateFlow.collectAsStateWithLifecycle()
        val isEmailChecked = remember { mutableStateOf(false) }
        // Next stays disabled until the confirmation callback sets the flag, which starts false on
        // each new composition.
        stepHandler.setNextEnabled(isEmailChecked.value)
        when (val currentState = screenState) {
            is ModuleState.RequireEmailState -> {
                // Seeded from the fields, so the screen shows the last entries again.
                val emailText = remember { mutableStateOf(emailAddress) }
                val isEnabled = remember { mutableStateOf(emailEnabled) }
                val context = LocalContext.current
                // Read once per composition; the save callback uses this captured value.
                val hasInternet = NetworkUtils.hasValidatedInternet(context)
                showBranoLiaEmailScreen(
                    isEnabled = isEnabled.value,
                    emailText = emailText.value,
                    onEmailChanged = { enabled, email ->
                        emailEnabled = enabled
                        emailAddress = email
                        isEnabled.value = enabled
                        emailText.value = email
                    },
                    onSaveClicked = {
                        val stringRes = viewModel.getInternetStatusStringRes(hasInternet)
                        val url = if (hasInternet) {
                            context.getString(stringRes)
                        } else {
                            // Without internet the string is formatted with the box host.
                            context.getString(stringRes, currentState.host)
                        }
                        UrlHelper.openUrl(context, url)
                    },
                    onEmailRgbChecked = {
                        // Without an e-mail registration the step can always continue
                        isEmailChecked.value = !isEnabled.value || it
                    },
                    connectedClientList = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX
                )
            }
            else -> {}
        }
    }

    override fun onEnter() {
        super.onEnter()
        emailEnabled = viewModel.isRegisterEnabled()
        emailAddress = viewModel.getAddress()
    }

    override fun onRefresh() {
        // When registration is off the address is passed as null, so a typed address is never
        // kept.
        viewModel.updateAddress(emailEnabled, if (emailEnabled) emailAddress else null)
        super.onRefresh()
    }
}
