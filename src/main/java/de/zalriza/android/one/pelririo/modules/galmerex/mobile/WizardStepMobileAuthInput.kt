/*
 * Wizard step that shows the mobile authentication input form and keeps the last values the form
 * reported. Each edit stores both values and turns Next on or off by the reported validity. The
 * form's reset-error action moves the wizard back. On refresh, the stored values go to the view
 * model after its mobile auth state is reset.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.wizard.WizardStep

/**
 * Step to enter authentication information for a mobile broadband connection.
 *
 * @property viewModel [PelriRioViewModel] used by this step.
 */
class WizardStepMobileAuthInput(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        "GalmeRexModule_route_mobile_auth_input",
        "ee_screen_mobile_auth_input",
        canGoBackward = false,
        isSkippable = false,
    ) {
    /**
     * These hold the latest input until onRefresh and stay null until the form first reports a
     * change.
     */
    private var username: String? = null
    private var password: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val moduleState by viewModel.getInternetRoutes().collectAsState()
        // Next stays off until the form reports valid input through onValueChange.
        stepHandler.setNextEnabled(false)
        MobileAuthInputScreen(
            route = moduleState,
            onValueChange = { username, password, valid ->
                this.username = username
                this.password = password
                stepHandler.setNextEnabled(valid)
            },
            onResetErrorState = {
                stepHandler.goBack()
            },
        )
    }

    /**
     * The reset runs before the stored values are forwarded, and a value that was never entered is
     * skipped rather than passed on.
     */
    override fun onRefresh() {
        viewModel.resetMobileAuth()
        username?.let {
            viewModel.setPin(it)
        }
        password?.let {
            viewModel.setPuk(it)
        }
        super.onRefresh()
    }
}
