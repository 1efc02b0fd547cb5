/*
 * Renders a wizard step in which the user turns a PLOAM password on or off, types it, validates it
 * and saves it through a callback. The screen composable lays out a title, a hint and a divider,
 * then passes the incoming state and both callbacks unchanged to PloamPasswordWidget. The widget
 * keeps the switch, the typed text and the latest validation result in saveable local state. It
 * reads the incoming state only to decide what is shown, enabled, in progress or marked as an
 * error. It never changes that state itself; moving between states is left to whoever handles the
 * save and reset callbacks.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.fds.textviews.FdsBody1Regular as FdsText
import fieldtexts.PasswordText
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.fds_deprecated.fds_molecules.TextSwitch
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.fundamentals.logger.Logger
import fds.atoms.FdsHint
import validators.PloamValidator
import theme.AvmTheme
import app.internet2.InternetRoute as ProviderModemState
import app.internet2.RouteState.ProviderModemState.FiberPloamAuthState

/**
 * Wizard step for entering an optional PLOAM password for the fiber connection.
 */
@Composable
fun WizardStepAuthenticationPloamPasswordScreen(
    state: ProviderModemState,
    onResetState: () -> Unit,
    onSavePloamPassword: (String) -> Unit,
) {
    // Padding is applied before verticalScroll, so it sits outside the scroll container and the
    // content scrolls inside the padded area.
    Column(
        modifier =
            Modifier
                .padding(
                    start = AvmTheme.spacings.small,
                    end = AvmTheme.spacings.small,
                    bottom = AvmTheme.spacings.small,
                ).verticalScroll(rememberScrollState()),
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.ploam_password_title),
            subtitle = stringResource(R.string.ploam_password_sub_text),
        )
        FdsHint(
            modifier =
                Modifier.padding(
                    top = AvmTheme.spacings.small,
                    bottom = AvmTheme.spacings.xsmall,
                ),
            text = stringResource(R.string.ploam_password_hint),
        )
        Divider(modifier = Modifier.padding(bottom = AvmTheme.spacings.large))

        // The lambdas only forward their arguments, so a save sends exactly the text held by the
        // widget.
        PloamPasswordWidget(
            state,
            onSavePassword = { ploamPassword ->
                onSavePloamPassword(ploamPassword)
            },
            onResetState = {
                onResetState()
            },
        )

        // Leaves extra space below the widget at the end of the scrollable column.
        Spacer(modifier = Modifier.height(AvmTheme.spacings.xlarge))
    }
}

@Composable
fun PloamPasswordWidget(
    state: ProviderModemState,
    onSavePassword: (String) -> Unit,
    onResetState: () -> Unit,
) {
    val context = LocalContext.current
    // The initial value is computed from state once, at first composition, and rememberSaveable
    // keeps it afterwards. For example, PloamPasswordNotRequiredState at first composition starts
    // the switch off, and any other state starts it on. A later change of state does not move the
    // switch.
    var isPloamPasswordSet by rememberSaveable {
        mutableStateOf(
            state !is FiberPloamAuthState.PloamPasswordNotRequiredState,
        )
    }

    // Holds the typed password across recomposition and recreation, starting with no text; the
    // editable and read-only fields below both display it.
    var ploamPasswordInput by rememberSaveable {
        mutableStateOf(String())
    }

    // Holds the last validity reported through onValidate rather than whether a save happened.
    // Because it starts false, the field shows an error and the save button stays disabled until
    // the validator first reports valid input.
    var isPloamPasswordSaved by rememberSaveable {
        mutableStateOf(false)
    }

    FdsText(
        text = stringResource(R.string.ploam_password_input_text),
    )
    // The switch is locked while saving.
    TextSwitch(
        text = stringResource(R.string.ploam_password_switch_title),
        checked = isPloamPasswordSet,
        onCheckedChange = {
            isPloamPasswordSet = it
        },
        enabled = state !is FiberPloamAuthState.PloamPasswordSavingState,
        modifier = Modifier.padding(top = AvmTheme.spacings.large),
    )

    // This block and the one below share the switch condition but split on
    // FiberPloamDeviceActivationState, so at most one of them is visible, and both hide when the
    // switch is off.
    AnimatedVisibility(
        visible = isPloamPasswordSet && state !is FiberPloamAuthState.FiberPloamDeviceActivationState,
    ) {
        Column {
            // The validator lambda reads ploamPasswordInput from the widget's state rather than a
            // parameter. The field is marked as an error when the incoming state is
            // PloamPasswordErrorState or when the last validation failed.
            FdsTextFieldString(
                modifier =
                    Modifier
                        .padding(top = AvmTheme.spacings.medium)
                        .fillMaxWidth(),
                value = ploamPasswordInput,
                onValueChange = { input ->
                    ploamPasswordInput = input
                },
                validator = {
                    PloamValidator(ploamPasswordInput)
                },
                onValidate = { isValid, validationState ->
                    isPloamPasswordSaved = isValid
                    PloamValidator.errorMessage(validationState, context)?.let {
                        // Only the message returned by PloamValidator.errorMessage is logged, and
                        // only when that call returns non-null.
                        Logger.error(
                            tag = "WizardStepAuthenticationPloamPassword",
                            message = "PLOAM validation error : $it",
                        )
                    }
                },
                supportingText = {
                    PasswordText(
                        text = ploamPasswordInput,
                        selectable = true,
                        isError = state is FiberPloamAuthState.PloamPasswordErrorState || isPloamPasswordSaved.not(),
                    )
                },
                enabled = state !is FiberPloamAuthState.PloamPasswordSavingState,
                isError = state is FiberPloamAuthState.PloamPasswordErrorState || isPloamPasswordSaved.not(),
            )
            // The enabled flag reduces to "not saving and last validation valid". With valid input
            // and a non-saving state the button is enabled; during PloamPasswordSavingState it
            // shows progress and is disabled, so repeated taps cannot send the password again
            // mid-save.
            AvmButton(
                modifier =
                    Modifier
                        .padding(top = AvmTheme.spacings.small)
                        .fillMaxWidth(),
                buttonType = ButtonVariant.PRIMARY,
                text = stringResource(R.string.generic_save),
                inProgress = state is FiberPloamAuthState.PloamPasswordSavingState,
                enabled =
                    (
                        state is FiberPloamAuthState.PloamPasswordSavingState ||
                            isPloamPasswordSaved.not()
                    ).not(),
                onClick = {
                    onSavePassword(ploamPasswordInput)
                },
            )
        }
    }
    // Shown only during device activation. The field is read-only and its onValueChange discards
    // input, so it keeps showing the last typed text.
    AnimatedVisibility(
        visible = isPloamPasswordSet && state is FiberPloamAuthState.FiberPloamDeviceActivationState,
    ) {
        Column {
            // The 40 dp trailing icon is the only way out of this view; tapping it calls
            // onResetState. The icon has no content description.
            FdsTextFieldString(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = AvmTheme.spacings.medium),
                value = ploamPasswordInput,
                onValueChange = { _ ->
                },
                readOnly = true,
                trailingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.reset),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .size(40.dp)
                                .clickable(
                                    onClick = {
                                        onResetState()
                                    },
                                ),
                    )
                },
            )
            // Tells the user that the password can be changed by resetting, with a sub-text about
            // when a PLOAM password applies.
            FdsHint(
                modifier =
                    Modifier
                        .padding(
                            top = AvmTheme.spacings.large,
                        ),
                text = stringResource(R.string.wizard_fiber_provider_authentication_reset_ploam_password_hint),
                subText = stringResource(R.string.ploam_password_only_for_tot_or_glasnetz),
            )
        }
    }
}
