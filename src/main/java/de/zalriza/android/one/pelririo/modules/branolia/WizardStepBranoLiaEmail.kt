/*
 * Shows the e-mail step of the wizard: a switch that turns address registration on, an address
 * form with validation while the switch is on, a hint while it is off, and a button that opens a
 * URL chosen by internet status. The step keeps the switch and address in its own fields. It loads
 * them from the view model in onEnter, updates them through the screen's onChanged callback and
 * hands them back in onRefresh. The Next button follows the validity that the screen and form
 * report through onCheckedChanged.
 */
package de.zalriza.android.one.pelririo.modules.branolia

import stephandler.StepHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.wizard.WizardStep
import connection.ConnectedClient
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.repository.utils.NetworkUtils
import de.zalriza.android.one.utils.UrlHelper
import branolia.flow.ModuleState
import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.setup4.determineClientConnectedToString
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TextSwitch
import de.zalriza.android.adc.molecules.InfoTitleText
import fieldtext.FieldSupportingText as FdsText
import fds.atoms.FdsHint
import app.textfield.TopLabeledTextField
import theme.ThemeAccessor
import app.validation.EmailField

class WizardStepBranoLiaEmail(
    private val viewModel: PelriRioViewModel
) : WizardStep(
    "BranoLiaRegistrationModule_route_branolia_email",
    "ee_screen_branolia_email",
    false
) {

    /**
     * These fields outlive composition. They are the values that onRefresh sends, even if the
     * screen state is gone.
     */
    private var emailEnabled: Boolean = false
    private var emailAddress: String? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        val screenState by viewModel.stateFlow.collectAsStateWithLifecycle()
        val isEmailChecked = remember { mutableStateOf(false) }
        // Next starts disabled whenever this composable enters composition, and stays disabled
        // until a validity report sets isEmailChecked.
        stepHandler.setNextEnabled(isEmailChecked.value)
        // Only RequireEmailState draws anything. For any other state Next stays disabled.
        when (val currentState = screenState) {
            is ModuleState.RequireEmailState -> {
                // These are seeded once from the fields, so later changes to a field reach the
                // screen only through onChanged.
                val emailText = remember { mutableStateOf(emailAddress) }
                val isEnabled = remember { mutableStateOf(emailEnabled) }
                val context = LocalContext.current
                // Internet status is read again on every recomposition, so the URL follows the
                // latest value.
                val hasInternet = NetworkUtils.hasValidatedInternet(context)
                BranoLiaEmailScreen(
                    checked = isEnabled.value,
                    email = emailText.value,
                    onChanged = { enabled, email ->
                        emailEnabled = enabled
                        emailAddress = email
                        isEnabled.value = enabled
                        emailText.value = email
                    },
                    onSubmit = {
                        val stringRes = viewModel.getInternetStatusStringRes(hasInternet)
                        val url = if (hasInternet) {
                            context.getString(stringRes)
                        } else {
                            // Without internet, the string is formatted with the state's
                            // telbeViaHost. With internet, the same resource is used without
                            // arguments.
                            context.getString(stringRes, currentState.telbeViaHost)
                        }
                        UrlHelper.openUrl(context, url)
                    },
                    onCheckedChanged = {
                        // Without an e-mail registration the step can always continue
                        isEmailChecked.value = !isEnabled.value || it
                    },
                    scope = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX
                )
            }
            else -> {}
        }
    }

    override fun onEnter() {
        super.onEnter()
        // Reloading here discards edits from an earlier visit that onRefresh did not save.
        emailEnabled = viewModel.isRegisterEnabled
        emailAddress = viewModel.address
    }

    override fun onRefresh() {
        // With the switch off, the address is sent as null whatever was typed.
        viewModel.updateAddress(emailEnabled, if (emailEnabled) emailAddress else null)
        super.onRefresh()
    }
}

/**
 * Keeps its own copy of the switch state, seeded once from checked. Each toggle reports the new
 * state together with the email that was passed in.
 */
@Composable
private fun BranoLiaEmailScreen(
  checked: Boolean,
  email: String?,
  onChanged: (Boolean, String?) -> Unit,
  onSubmit: () -> Unit,
  onCheckedChanged: (Boolean) -> Unit,
  scope: ConnectedClient
) {
  var checkedState by remember { mutableStateOf(checked) }
  Column(
    modifier = Modifier
      .padding(
        start = ThemeAccessor.spacings.medium,
        end = ThemeAccessor.spacings.medium,
        bottom = ThemeAccessor.spacings.medium
      )
      .verticalScroll(rememberScrollState())
  ) {
    InfoTitleText(
      title = stringResource(2131887919),
      subtitle = determineClientConnectedToString(scope, 2130903082)
    )
    Row(modifier = Modifier.padding(top = ThemeAccessor.spacings.large)) {
      TextSwitch(
        text = determineClientConnectedToString(scope, 2130903059),
        checked = checkedState,
        onCheckedChange = { isChecked ->
          checkedState = isChecked
          onChanged(isChecked, email)
        }
      )
    }
    // Swaps between the address form and the hint with an animation each time the switch flips.
    AnimatedContent(targetState = checkedState) { isChecked ->
      Column {
        if (isChecked) {
          BranoLiaEmailForm(
            email = email,
            onEmailChanged = { onChanged(checkedState, it) },
            onCheckedChanged = onCheckedChanged
          )
          fdsBody1Regular(stringResource(2131887471))
        } else {
          FdsHint(
            modifier = Modifier.padding(vertical = ThemeAccessor.spacings.large),
            text = determineClientConnectedToString(scope, 2130903083)
          )
        }
      }
    }
    // The address form is only shown while the switch is on; otherwise the input is reported as valid
    if (!checkedState) {
      // This runs on every composition while the switch is off. Because isEnabled is then false,
      // the step computes true and Next stays enabled.
      onCheckedChanged(true)
    }
    // The tertiary button only calls onSubmit, which builds and opens the URL chosen by internet
    // status.
    fdsButton(
      stringResource(2131886242),
      Modifier.padding(top = ThemeAccessor.spacings.large),
      ButtonVariant.TERTIARY
    ) { onSubmit() }
  }
}

@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
private fun BranoLiaEmailForm(
  email: String?,
  onEmailChanged: (String?) -> Unit,
  onCheckedChanged: (Boolean) -> Unit
) {
  // A new EmailField is built on each composition. The text field's validator returns it.
  val emailField = EmailField("")
  val invalidEmailText = stringResource(2131887470)
  var errorMessage by remember { mutableStateOf("") }
  // rememberSaveable keeps the typed text across configuration changes. Validity and the error
  // message start over.
  var text by rememberSaveable { mutableStateOf(email ?: "") }
  var isValid by remember {
    // Reports the validity of the initial address once
    emailField.setValue(text)
    val valid = emailField.isValid()
    onCheckedChanged(valid)
    mutableStateOf(valid)
  }
  Column {
    // The error shows only after a focus change has set errorMessage, so an invalid starting
    // address shows no error at first. For example, after leaving the field with invalid text,
    // isValid is false, the message is set, Next is turned off and null is sent as the address.
    TopLabeledTextField(
      Modifier.fillMaxWidth(),
      stringResource(2131886779),
      text,
      { text = it },
      supportingContent = {
        FdsText(errorMessage, true, !isValid)
      },
      imeAction = ImeAction.Next,
      keyboardType = KeyboardType.Email,
      validator = { emailField },
      onFocusChange = { valid, _ ->
        isValid = valid
        errorMessage = invalidEmailText
        // Only a valid address is passed on
        onEmailChanged(if (isValid) text else null)
        onCheckedChanged(valid)
      },
      isError = !isValid && !errorMessage.isBlank()
    )
  }
}
