/*
 * Builds the Compose screen of a setup wizard step where the user sets a Wi-Fi network name (SSID)
 * and password. WizardStepWifiCredentialsInput reads the route state from PelriRioViewModel and
 * seeds two lateinit fields from it. It renders renderWifiCredentialsInput through
 * showWifiCredentialsInput and, in onRefresh, sends the fields to viewModel.updateWifiCredentials.
 * The SSID is validated when the field's focus changes. The password is edited either inline or
 * through a dialog opened from a read-only field. Both password paths use PasswordValidator and
 * the same four-bar strength indicator, and isPasswordBad decides the error state. multiDevice and
 * multiDeviceString are two import aliases of the same function.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import connection.ConnectedClient
import indicators.FdsValidationIndicator
import app.setup4.determineClientConnectedToString as multiDevice
import app.setup4.determineClientConnectedToString as multiDeviceString
import app.textfield.TopLabeledTextField
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import ui.theme.AvmThemeAccessor
import app.validation2.PasswordValidator
import app.validation2.SsidValidator
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.wifi.module.WifiModuleRoute
import stephandler.StepHandler
import app.router.info.RouterType
import app.wizard.WizardStep

/**
 * Public wrapper around the private renderer; both the OK button and a tap outside the dialog call
 * onDismiss.
 */
@Composable
fun showSaveFailedDialog(onDismiss: () -> Unit) {
    renderSaveFailedDialog(onDismiss)
}

/**
 * Public wrapper; onPasswordChanged fires only from the confirm button and does not close the
 * dialog, so the caller must remove it from composition.
 */
@Composable
fun showWifiPasswordInputDialog(
    password: String,
    connectedClient: ConnectedClient,
    onPasswordChanged: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    renderWifiPasswordInputDialog(
        password,
        connectedClient,
        onPasswordChanged,
        onDismiss,
    )
}

/**
 * Public wrapper; setWifiNameAndPassword receives the SSID, the password and whether the SSID
 * passed its last validation.
 */
@Composable
fun showWifiCredentialsInput(
    ssid: String,
    networkKey: String,
    netSetPossible: Boolean,
    connectedClient: ConnectedClient,
    setWifiNameAndPassword: (String, String, Boolean) -> Unit,
) {
    renderWifiCredentialsInput(
        ssid,
        networkKey,
        netSetPossible,
        connectedClient,
        setWifiNameAndPassword,
    )
}

/**
 * Typing edits a local copy, so the caller sees nothing until OK is pressed. OK stays disabled
 * until onValidate reports the current text as valid. Cancel and outside taps call onDismiss
 * without passing the buffer on.
 */
@Composable
private fun renderWifiPasswordInputDialog(
    password: String,
    connectedClient: ConnectedClient,
    onPasswordChanged: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Seeded from password only on first composition; a later change to the parameter does not
    // reset the buffer while this dialog stays composed.
    var pwFromBuffer by remember { mutableStateOf(password) }
    var passwordStrength by remember { mutableStateOf(PasswordValidator.Companion.PasswordStrength.NONE) }
    var isOkEnabled by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            AvmButton(
                modifier = Modifier
                    .width(IntrinsicSize.Min)
                    .padding(bottom = AvmThemeAccessor.spacings.small, end = AvmThemeAccessor.spacings.small),
                buttonType = ButtonVariant.PRIMARY,
                text = stringResource(id = R.string.check_input_success),
                enabled = isOkEnabled,
                onClick = {
                    onPasswordChanged(pwFromBuffer)
                },
            )
        },
        dismissButton = {
            AvmButton(
                modifier = Modifier
                    .width(IntrinsicSize.Min)
                    .padding(bottom = AvmThemeAccessor.spacings.small),
                buttonType = ButtonVariant.TERTIARY,
                text = stringResource(id = R.string.cancel),
                onClick = {
                    onDismiss()
                },
            )
        },
        title = {
            fdsBody1Regular(
                text = stringResource(id = R.string.text_network_password_input_failure),
            )
        },
        text = {
            Column {
                // The headline is picked from a string array according to connectedClient.
                fdsBody1Regular(
                    text = multiDeviceString(connectedClient, R.array.wifi_password_input_dialog_headline),
                )

                // A strength value that is not a PasswordStrength falls back to NONE, which
                // isPasswordBad treats as not bad, so no error styling appears for it.
                FdsTextFieldString(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AvmThemeAccessor.spacings.extraLarge),
                    value = pwFromBuffer,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    isError = isPasswordBad(passwordStrength),
                    onValueChange = { newValue -> pwFromBuffer = newValue },
                    validator = { PasswordValidator(pwFromBuffer) },
                    onValidate = { isValid, newPasswordStrength ->
                        isOkEnabled = isValid
                        passwordStrength = newPasswordStrength as? PasswordValidator.Companion.PasswordStrength ?: PasswordValidator.Companion.PasswordStrength.NONE
                    },
                    supportingText = { renderPasswordStrengthIndicator(passwordStrength) },
                )
            }
        },
    )
}

/**
 * Inline variant used when netSetPossible is true. It passes a password on through
 * onPasswordChanged only when onValidate reports it valid, so invalid drafts stay in the local
 * buffer.
 */
@Composable
private fun renderMeshSetPasswordEditField(
    savedPassword: String,
    onPasswordChanged: (String) -> Unit,
) {
    var passwordStrength by remember { mutableStateOf(PasswordValidator.Companion.PasswordStrength.NONE) }
    var pwFromBuffer by remember { mutableStateOf(savedPassword) }
    var isOkEnabled by remember { mutableStateOf(false) }

    fdsBody1Regular(
        text = stringResource(id = R.string.textcommon_input_files_20),
    )

    FdsTextFieldString(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AvmThemeAccessor.spacings.large),
        value = pwFromBuffer,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        isError = isPasswordBad(passwordStrength),
        onValueChange = { newValue -> pwFromBuffer = newValue },
        validator = { PasswordValidator(pwFromBuffer) },
        onValidate = { isValid, newPasswordStrength ->
            isOkEnabled = isValid
            passwordStrength = newPasswordStrength as? PasswordValidator.Companion.PasswordStrength ?: PasswordValidator.Companion.PasswordStrength.NONE
            if (isValid) onPasswordChanged(pwFromBuffer)
        },
        supportingText = { renderPasswordStrengthIndicator(passwordStrength) },
    )
}

/**
 * Shown after a failed save; it has no dismiss button, only OK, plus an icon without a content
 * description.
 */
@Composable
private fun renderSaveFailedDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            AvmButton(
                modifier = Modifier.width(IntrinsicSize.Min),
                buttonType = ButtonVariant.TERTIARY,
                text = stringResource(id = R.string.ok),
                onClick = onDismiss,
            )
        },
        title = {
            fdsBody1Regular(
                text = stringResource(id = R.string.failure),
            )
        },
        text = {
            Icon(
                painter = painterResource(id = R.drawable.avm_filled_commonwizardworried),
                contentDescription = null,
            )
        },
    )
}

/**
 * Maps a strength to a bar count, a color and a label. For example, MEDIUM gives two bars in the
 * medium color and two grey ones. Any strength outside the four graded ones gets a null count and
 * color, and its label comes from PasswordValidator.getDescription.
 */
@Composable
private fun renderPasswordStrengthIndicator(passwordStrength: PasswordValidator.Companion.PasswordStrength) {
    val context = LocalContext.current

    val (indicatorCount, indicatorColor, description) = when (passwordStrength) {
        PasswordValidator.Companion.PasswordStrength.BAD -> Triple(1, AvmThemeAccessor.colors.passwordStrengthBad, stringResource(id = R.string.text_password_strength_bad))
        PasswordValidator.Companion.PasswordStrength.MEDIUM -> Triple(2, AvmThemeAccessor.colors.passwordStrengthMedium, stringResource(id = R.string.text_password_strength_medium))
        PasswordValidator.Companion.PasswordStrength.GOOD -> Triple(3, AvmThemeAccessor.colors.passwordStrengthGood, stringResource(id = R.string.text_password_strength_good))
        PasswordValidator.Companion.PasswordStrength.STRONG -> Triple(4, AvmThemeAccessor.colors.passwordStrengthStrong, stringResource(id = R.string.text_password_strength_strong))
        else -> Triple(null, null, PasswordValidator.Companion.getDescription(passwordStrength, context))
    }

    // The bars are hidden for INVALID, TOO_SHORT and TOO_LONG. NONE still shows them, all four
    // grey, because its count is null.
    AnimatedVisibility(
        visible = !isPasswordBad(passwordStrength),
        enter = fadeIn() + expandVertically(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = AvmThemeAccessor.spacings.medium,
                    end = AvmThemeAccessor.spacings.medium,
                    top = AvmThemeAccessor.spacings.extraSmall,
                ),
        ) {
            // four bars, the first indicatorCount of them in the strength color
            for (i in 0..3) {
                // Example: GOOD gives indicatorCount 3, so i = 0, 1 and 2 take the strength color
                // and i = 3 is grey. A null count counts as 0, so every bar is grey.
                val color = if (i < (indicatorCount ?: 0)) indicatorColor else Color.LightGray
                // Only the bar at i == 3 is marked last, so spacers fall between the bars and not
                // after the final one.
                renderSingleValidationIndicator(color ?: Color.LightGray, i == 3)
            }
        }
    }

    Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.extraSmall))

    // The label stays visible even when the bars are hidden; it switches to the error color for
    // the bad strengths.
    fdsBody1Regular(
        text = description,
        modifier = Modifier.padding(start = AvmThemeAccessor.spacings.medium),
        color = if (isPasswordBad(passwordStrength)) {
            TextViewUtils.Defaults.errorTextColor()
        } else {
            TextViewUtils.Defaults.defaultTextColor()
        },
    )

    Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.small))
}

/**
 * Each bar has weight 1f, so the four bars share the row width equally, minus the spacers between
 * them.
 */
@Composable
private fun RowScope.renderSingleValidationIndicator(color: Color, isLast: Boolean = false) {
    Box(
        modifier = Modifier
            .height(2.dp)
            .weight(1f)
            .background(color),
    )
    if (!isLast) {
        Spacer(Modifier.width(AvmThemeAccessor.spacings.extraSmall))
    }
}

/**
 * Keeps local buffers of SSID and key. netSupportsNewSsid starts true and then holds the result of
 * the most recent SSID validation. The SSID callback calls SsidValidator.getDescription with !!,
 * so it throws if that returns null for an invalid state. Every focus change reports the SSID, key
 * and validity upward.
 */
@Composable
private fun renderWifiCredentialsInput(
    ssid: String,
    networkKey: String,
    netSetPossible: Boolean,
    connectedClient: ConnectedClient,
    onCredentialsChanged: (String, String, Boolean) -> Unit,
) {
    val context = LocalContext.current
    var ssidFromBuffer by remember { mutableStateOf(ssid) }
    var keyFromBuffer by remember { mutableStateOf(networkKey) }
    var netSupportsNewSsid by remember { mutableStateOf(true) }
    // Updated only when validation fails, so it keeps the last failure text. The indicator shows
    // it only while netSupportsNewSsid is false.
    var error by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .padding(horizontal = AvmThemeAccessor.spacings.large, vertical = AvmThemeAccessor.spacings.extraSmall)
            .verticalScroll(rememberScrollState()),
    ) {
        AvmInfoTitleText(
            title = stringResource(id = R.string.text_ssid_advice),
            subtitle = multiDeviceString(connectedClient, R.array.networkadvice_compartment),
        ) { }

        // The warning appears only for the state that also enables inline password editing.
        if (netSetPossible) {
            fdsBody2Regular(
                text = multiDevice(connectedClient, R.array.ftu_compartment_warning),
                color = AvmThemeAccessor.colors.warningText,
            )
        }

        TopLabeledTextField(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.large),
            label = stringResource(id = R.string.test_wifi_ssid_your_box_name),
            value = ssidFromBuffer,
            isError = !netSupportsNewSsid,
            onValueChange = { ssidFromBuffer = it },
            supportingContent = { FdsValidationIndicator(error, true, !netSupportsNewSsid) },
            validator = { SsidValidator(ssidFromBuffer) },
            onFocusChange = { isValid, errorState ->
                if (!isValid) error = SsidValidator.Companion.getDescription(errorState, context)!!
                onCredentialsChanged(ssidFromBuffer, keyFromBuffer, isValid)
                netSupportsNewSsid = isValid
            },
        )

        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.medium))

        // netSetPossible selects the inline editable password field; otherwise a read-only field
        // opens the dialog.
        if (netSetPossible) {
            renderMeshSetPasswordEditField(keyFromBuffer) {
                keyFromBuffer = it
                // Password changes are reported only while the last SSID check passed, and then
                // always with the flag true. After a failed SSID check the key is buffered but not
                // sent.
                if (netSupportsNewSsid) {
                    onCredentialsChanged(ssidFromBuffer, keyFromBuffer, true)
                }
            }
        } else {
            // The dialog path applies the same rule: the new key is sent only if the SSID was last
            // valid.
            renderPasswordEditField(keyFromBuffer, connectedClient) {
                keyFromBuffer = it
                if (netSupportsNewSsid) {
                    onCredentialsChanged(ssidFromBuffer, keyFromBuffer, true)
                }
            }
        }
    }
}

/**
 * Shows savedPassword in a read-only field, so onValueChange does nothing. The eye icon toggles
 * revealPassword, which opens the edit dialog instead of unmasking the text.
 */
@Composable
private fun renderPasswordEditField(
    savedPassword: String,
    connectedClient: ConnectedClient,
    onPasswordChanged: (String) -> Unit,
) {
    var revealPassword by remember { mutableStateOf(false) }

    fdsBody1Regular(
        text = stringResource(id = R.string.textcommon_input_files_20),
    )

    FdsTextFieldString(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AvmThemeAccessor.spacings.large),
        value = savedPassword,
        onValueChange = { },
        trailingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.avm_ic_visibleeye),
                contentDescription = null,
                modifier = Modifier
                    .width(40.dp)
                    .clickable { revealPassword = !revealPassword },
            )
        },
        readOnly = true,
    )
    // The dialog is composed only while revealPassword is true. Closing it drops its remembered
    // buffer, so the next opening starts again from savedPassword.
    if (revealPassword) {
        renderWifiPasswordInputDialog(
            savedPassword,
            connectedClient,
            { newPassword ->
                onPasswordChanged(newPassword)
                // Confirming both reports the password and closes the dialog.
                revealPassword = false
            },
            { revealPassword = false },
        )
    }
}

/**
 * Only these three strengths count as bad; NONE and the four graded strengths do not.
 */
private fun isPasswordBad(passwordStrength: PasswordValidator.Companion.PasswordStrength): Boolean {
    return passwordStrength == PasswordValidator.Companion.PasswordStrength.INVALID ||
        passwordStrength == PasswordValidator.Companion.PasswordStrength.TOO_SHORT ||
        passwordStrength == PasswordValidator.Companion.PasswordStrength.TOO_LONG
}

/**
 * Wizard step bound to one view model; its selected values persist on the instance between
 * onEnter, Render and onRefresh.
 */
class WizardStepWifiCredentialsInput(private val viewModel: PelriRioViewModel) :
    WizardStep(
        route = "WifiModule_route_credentials_input",
        screenName = "ee_screen_wifi_credentials_input",
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Recomposes whenever the view model emits a new route state, as long as the lifecycle is
        // active.
        val state by viewModel.states.collectAsStateWithLifecycle()

        // Passed down as netSetPossible, so it controls the warning text and whether the password
        // is edited inline.
        val isCurrentPage = state is WifiModuleRoute.WifiStepRoute

        // Starts true and is set to the SSID validity reported by the child, which shows or hides
        // the wizard's disconnect button.
        var shouldShowConfirmAndSaveAndDisconnectButton by remember {
            mutableStateOf(true)
        }

        // The back button is hidden when the uplink type is ONT or has not been chosen (null).
        stepHandler.shouldShowBackButton = viewModel.selectedUplinkType != RouterType.ONT && viewModel.selectedUplinkType != null
        stepHandler.shouldShowDisconnectButton = shouldShowConfirmAndSaveAndDisconnectButton

        // Both accepted states carry the original SSID and password. Any other state throws, so
        // this step must only be composed while one of them is current.
        val ssidWithPassword =
            when (state) {
                is WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage -> {
                    val credentialsInput = state as WifiModuleRoute.WifiCredentialsRoute.CredentialsInputPage
                    credentialsInput.originalSsid to credentialsInput.originalPassword
                }

                is WifiModuleRoute.WifiStepRoute.CredentialsInputRoute -> {
                    val input = state as WifiModuleRoute.WifiStepRoute.CredentialsInputRoute
                    input.originalSsid to input.originalPassword
                }

                else -> {
                    throw IllegalStateException("${screenName} did not expect the received state: $state.")
                }
            }

        val (currentSsid, currentPassword) = ssidWithPassword

        // The fields are seeded only once per instance, so values set in onEnter or by earlier
        // edits win over the route state on later recompositions.
        if (!::selectedSsid.isInitialized) {
            selectedSsid = currentSsid
        }

        if (!::selectedPassword.isInitialized) {
            selectedPassword = currentPassword
        }

        // connectedTo falls back to FRITZ_BOX when the view model has none, so the
        // client-dependent texts always have a value.
        showWifiCredentialsInput(
            ssid = selectedSsid,
            networkKey = selectedPassword,
            netSetPossible = isCurrentPage,
            connectedClient = viewModel.connectedTo ?: ConnectedClient.FRITZ_BOX,
            setWifiNameAndPassword = { newSsid, password, isCurrentSsid ->
                shouldShowConfirmAndSaveAndDisconnectButton = isCurrentSsid
                selectedSsid = if (isCurrentSsid) newSsid else currentSsid
                selectedPassword = password
            },
        )
    }

    /**
     * Reads both lateinit fields. If neither onEnter nor Render has set them, this throws
     * UninitializedPropertyAccessException.
     */
    override fun onRefresh() {
        // Note: selectedSsid and selectedPassword need to be available before onRefresh is called
        viewModel.updateWifiCredentials(newSsid = selectedSsid, newPassword = selectedPassword)
        // The credentials are sent to the view model before the base refresh runs.
        super.onRefresh()
    }

    /**
     * Runs only when the data collection flag is set. It overwrites both fields on every entry,
     * and !! throws if deviceName or wifiPassword is null.
     */
    override fun onEnter() {
        if (viewModel.isAvmDataCollectionEnabled) {
            selectedSsid = viewModel.deviceName!!
            selectedPassword = viewModel.wifiPassword!!
        }
    }

    /**
     * These are plain fields, not Compose state, so assigning them does not trigger recomposition.
     * The child composables keep their own buffers for display.
     */
    private lateinit var selectedSsid: String
    private lateinit var selectedPassword: String
}
