/*
 * Implements the wizard step that guides the user through activating cable internet in a separate
 * app. Render first blocks the forward button. It then reads the current internet route from the
 * view model and requires the Ziggo activation-app route, whose two MAC values AppActivationScreen
 * displays. Pressing the activation button starts the view model's confirmation flow. Its confirm
 * callback unblocks moving forward, and its cancel callback opens an info dialog tracked in
 * remembered state. onRefresh reloads the setup configuration with the Context captured during
 * Render.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import dialogs.AvmInfoDialog
import stephandler.StepHandler
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.wizard.WizardStep
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import galmerex.cable.compose.ChangeAppAnimation
import app.fds.textviews.Body2Text
import app.fds.textviews.FdsNumberedListItem
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import ui.theme.AvmThemeAccessor

class WizardStepCableInternetActivationApp(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_internet_activation_app",
    "ee_screen_provider_cable_internet_activation_app",
) {

    /**
     * Assigned on every Render from LocalContext. onRefresh reads it, so Render must have run at
     * least once before onRefresh, or the lateinit access throws.
     */
    private lateinit var context: Context

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Moving forward stays blocked until the activation flow completes
        LaunchedEffect(stepHandler) { stepHandler.setCanMoveForward(false) }

        context = LocalContext.current
        fun completeStep() {
            stepHandler.setCanMoveForward(true)
        }

        // Remembered so the dialog's visibility survives recompositions. showDialog and hideDialog
        // are the only writers.
        val isInfoDialogVisibleState = remember { mutableStateOf(false) }
        fun showDialog() {
            isInfoDialogVisibleState.value = true
        }

        fun hideDialog() {
            isInfoDialogVisibleState.value = false
        }

        // The cast throws ClassCastException if the flow holds any other type.
        // collectAsStateWithLifecycle recomposes this step whenever the route changes while the
        // lifecycle is at least STARTED.
        val route = viewModel.getInternetRoutes().collectAsStateWithLifecycle().value as InternetRoute

        // Fails with an IllegalStateException naming this step and the route when anything other
        // than the Ziggo variant arrives. Because of this, the when below needs only the Ziggo
        // branch.
        check(route is CableRoute.CableInternetActivationApp.Ziggo) {
            "$TAG received unexpected module state: $route."
        }

        when (val stateFullyTyped = route as CableRoute.CableInternetActivationApp) {
            is CableRoute.CableInternetActivationApp.Ziggo -> {

                val proposal = stringResource(R.string.wizard_next_button_text)

                val confirmCallback = { completeStep() }

                val cancelCallback = { showDialog() }
                // cmMac fills the first read-only field and mtaMac fills the second. Each press of
                // the activation button runs the lambda below again.
                AppActivationScreen(stateFullyTyped.cmMac, stateFullyTyped.mtaMac) {
                    // Passes the next-button text as the proposal. Confirming calls completeStep,
                    // which enables the forward button. Cancelling calls showDialog.
                    viewModel.confirmationFlow(
                        context = context,
                        proposal,
                        { confirmCallback() },
                        { cancelCallback() }
                    )
                }
            }
        }
        // Drawn after the screen, so the dialog overlays it whenever the flag is true. Dismissing
        // it clears the flag. The message reuses the next-button string.
        if (isInfoDialogVisibleState.value) {
            AvmInfoDialog(
                message = stringResource(R.string.wizard_next_button_text),
                onDismissDialog = { hideDialog() }
            )
        }
    }

    /**
     * Runs the base refresh first, then reloads the setup configuration using the context from the
     * most recent Render.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.loadSetupConfiguration(context)
    }

    companion object {
        /**
         * The class's simple name, used as the prefix of the check failure message in Render.
         */
        private val TAG =
            WizardStepCableInternetActivationApp::class.simpleName
    }
}

/**
 * Lays out three numbered instructions inside WizardPageScaffold. Item 2 carries two read-only
 * fields for firstValue and secondValue, each with a copy icon, plus a supporting note. A centered
 * animation and the primary button that calls onActivate come after the list.
 */
@Composable
private fun AppActivationScreen(
    firstValue: String,
    secondValue: String,
    onActivate: () -> Unit,
) {
    // The icons next to the read-only fields copy the shown value to the clipboard.
    val clipboardManager = LocalClipboardManager.current
    WizardPageScaffold {
        AvmInfoTitleText(
            title = stringResource(R.string.postpaid_wizard_cable_activation_app_header_forth_page),
        )
        FdsNumberedListItem(
            number = 1,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_top),
        )
        // Both fields have readOnly set and a no-op onValueChange, so what they show comes only
        // from firstValue and secondValue.
        FdsNumberedListItem(
            number = 2,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_mid),
            trailingContent = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.medium)
                        .fillMaxWidth(),
                    value = firstValue,
                    onValueChange = {},
                    label = stringResource(R.string.postpaid_wizard_cable_new_page_terminal_label),
                    readOnly = true,
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.share_48),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable { clipboardManager.setText(AnnotatedString(firstValue)) },
                        )
                    },
                )
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.medium)
                        .fillMaxWidth(),
                    value = secondValue,
                    onValueChange = {},
                    label = stringResource(R.string.postpaid_wizard_cable_new_page_name_label),
                    readOnly = true,
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.share_48),
                            contentDescription = null,
                            modifier = Modifier
                                .size(40.dp)
                                .clickable { clipboardManager.setText(AnnotatedString(secondValue)) },
                        )
                    },
                )
                Body2Text(
                    text = stringResource(R.string.postpaid_wizard_cable_new_page_name_supporting_text),
                )
            },
        )
        FdsNumberedListItem(
            number = 3,
            text = stringResource(R.string.postpaid_wizard_cable_new_page_list_bottom),
        )
        // Modifier.align with a horizontal alignment works here because WizardPageScaffold's
        // content runs in a ColumnScope.
        ChangeAppAnimation(modifier = Modifier.align(Alignment.CenterHorizontally))
        // The large top spacing separates the button from the animation. Each click calls
        // onActivate, which starts a fresh confirmation flow in Render.
        fdsButton(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.large)
                .fillMaxWidth(),
            text = stringResource(id = R.string.postpaid_wizard_cable_new_page_button),
            variant = ButtonVariant.PRIMARY,
            iconResId = R.drawable.activation_button_icon,
            onClick = { onActivate() },
        )
    }
}
