/*
 * Builds the provider sign-in step of a setup wizard as a Compose list of credential inputs. Each
 * possible field is seeded once from the managed network config and kept in its own remembered
 * state; a field is shown only when that seed exists and the tariff's provider config defines
 * parameters for it. Selections and focus changes write into these states, then rebuild the full
 * credentials through buildAuthData and report to the caller whether every shown field is valid.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction

import de.zalriza.android.adc.molecules.AvmInfoTitleText as HeadlineDescription
import selection.SelectableList
import selection.SelectableListItem
import de.zalriza.android.one.pelririo.R

import fieldtext.FieldSupportingText as fdsTextField

import app.textfield.TopLabeledTextField

import app.fds.textviews.FdsBody1Regular as fdsBody1Regular

import theme.AppTheme

import app.auth.model.AuthScreenData
import app.auth.model.buildProviderConfig

import de.zalriza.android.one.pelririo.modules.galmerex.ProviderAuthenticationCredentials
import app.tariff.ManagedNetworkConfig
import app.tariff.Tariff
import app.tariff.WanConnection

import app.validation.LengthValidatedField

@Composable
internal fun DefaultAuthScreen(
    managedConfig: ManagedNetworkConfig?,
    onCredentialsChange: (ProviderAuthenticationCredentials) -> Unit,
    selectedTariff: Tariff,
    onValidChange: (Boolean) -> Unit
) {
    // The context is used here to build the tariff's provider config and later to load
    // length-validation error messages.
    val context = LocalContext.current
    // A Kotlin mutable set keeps insertion order, so fields appear as username, password, line
    // identification, user number, protocol.
    val fields = mutableSetOf<PossibleAuthField>()
    val authScreenData = selectedTariff.buildProviderConfig(context)
    // remember has no keys, so the seed values come from the first composition only; later changes
    // to managedConfig do not reseed these fields. A field stays null when the config, or its
    // matching property, is null.
    val usernameField: MutableState<PossibleAuthField?> = remember {
        mutableStateOf(
            managedConfig?.username?.let { PossibleAuthField(authScreenData.usernameField, mutableStateOf(it), mutableStateOf(false)) }
        )
    }
    val passwordField: MutableState<PossibleAuthField?> = remember {
        mutableStateOf(
            managedConfig?.password?.let { PossibleAuthField(authScreenData.passwordField, mutableStateOf(it), mutableStateOf(false)) }
        )
    }
    // Holds the line identification value.
    val thirdField: MutableState<PossibleAuthField?> = remember {
        mutableStateOf(
            managedConfig?.lineIdentification?.let { PossibleAuthField(authScreenData.lineIdentificationField, mutableStateOf(it), mutableStateOf(false)) }
        )
    }
    // For the four tariff ids listed in resolveTariffCredentials, the shown value is fixed and
    // starts valid, even if the config has a different user number; any other tariff shows the
    // config's user number and starts invalid.
    val fourthField: MutableState<PossibleAuthField?> = remember {
        mutableStateOf(
            managedConfig?.userNumber?.let {
                val userNumber = resolveTariffCredentials(selectedTariff, managedConfig)
                PossibleAuthField(authScreenData.userNumberField, mutableStateOf(userNumber.value), mutableStateOf(userNumber.isValid))
            }
        )
    }
    // Stores the protocol enum's name so it can match an option label; unlike the other fields, it
    // starts valid.
    val protocol: MutableState<PossibleAuthField?> = remember {
        mutableStateOf(
            managedConfig?.mobile?.protocol?.let { PossibleAuthField(authScreenData.protocol, mutableStateOf(it.name), mutableStateOf(true)) }
        )
    }

    // Null fields are skipped, so a value missing from the managed config hides that input
    // entirely.
    addVisible(usernameField.value, fields)
    addVisible(passwordField.value, fields)
    addVisible(thirdField.value, fields)
    addVisible(fourthField.value, fields)
    addVisible(protocol.value, fields)

    // With no visible fields, the list holds only the headline item.
    LazyColumn(
        modifier = Modifier.fillMaxWidth().padding(horizontal = AppTheme.spacings.s8),
        content = populateLazyColumn(fields, authScreenData, context, onCredentialsChange, managedConfig, onValidChange, usernameField, passwordField, thirdField, fourthField, protocol)
    )
}

/**
 * The caller only reaches this when the config has a user number. In the else branch, the elvis
 * fallback to an empty string covers a null config.
 */
private fun resolveTariffCredentials(
    selectedTariff: Tariff,
    providerAuthenticationCredentials: ManagedNetworkConfig?
): UserNumber = when (selectedTariff.tariffUid) {
    "telekom_ftth" -> UserNumber(
        isValid = true,
        value = "0001"
    )

    "tonline_ata",
    "tonline_fiber",
    "tonline" -> UserNumber(
        isValid = true,
        value = "0001"
    )

    else -> UserNumber(false, providerAuthenticationCredentials?.userNumber ?: "")
}

/**
 * For each field, the typed value is used only while the field is marked valid; otherwise the
 * value from the managed config is sent. For example, an invalid password field yields
 * config.password. The mobile part has no fallback and is null unless a valid protocol field
 * exists.
 */
private fun buildAuthData(
    config: ManagedNetworkConfig?,
    usernameState: MutableState<PossibleAuthField?>,
    passwordState: MutableState<PossibleAuthField?>,
    lineIdentificationState: MutableState<PossibleAuthField?>,
    userNumberState: MutableState<PossibleAuthField?>,
    protocolState: MutableState<PossibleAuthField?>
): ProviderAuthenticationCredentials {
    return ProviderAuthenticationCredentials(
        username =
            getUsernameField(usernameState)?.takeIf { it.isValid.value }?.content?.value
                ?: config?.username,
        password =
            getPasswordField(passwordState)?.takeIf { it.isValid.value }?.content?.value
                ?: config?.password,
        lineIdentification =
            getThirdField(lineIdentificationState)?.takeIf { it.isValid.value }?.content?.value
                ?: config?.lineIdentification,
        userNumber =
            getFourthField(userNumberState)?.takeIf { it.isValid.value }?.content?.value
                ?: config?.userNumber,
        mobile =
            getProtocolField(protocolState)
                ?.takeIf { it.isValid.value }
                ?.let {
                    // Matches the stored text against the enum names; any other text throws
                    // IllegalArgumentException out of the calling callback.
                    val protocol = when (it.content.value) {
                        WanConnection.AuthProtocol.PAP.toString() -> WanConnection.AuthProtocol.PAP
                        WanConnection.AuthProtocol.CHAP.toString() -> WanConnection.AuthProtocol.CHAP
                        else -> throw IllegalArgumentException("selected Protocol does not match. Selected option is ${it.content.value}")
                    }

                    SupportedGalmeRexMobileImpl(protocol = protocol)
                }
    )
}

/**
 * Returns the LazyColumn content: one headline item, then one item per visible field, which is a
 * choice list or a validated text field. All five states are passed through so every callback can
 * rebuild the complete credentials.
 */
private fun populateLazyColumn(
    visibleFields: Set<PossibleAuthField>,
    authScreenData: AuthScreenData,
    context: Context,
    onCredentialsChange: (ProviderAuthenticationCredentials) -> Unit,
    managedConfig: ManagedNetworkConfig?,
    onValidChange: (Boolean) -> Unit,
    usernameState: MutableState<PossibleAuthField?>,
    passwordState: MutableState<PossibleAuthField?>,
    thirdValue: MutableState<PossibleAuthField?>,
    fourthValue: MutableState<PossibleAuthField?>,
    protocolValue: MutableState<PossibleAuthField?>
): (LazyListScope) -> Unit = {
    it.item {
        HeadlineDescription(
            title = stringResource(R.string.wizard_step_provider_default_auth_headline),
            subtitle = stringResource(
                R.string.wizard_step_provider_default_auth_description,
                authScreenData.providerNaming
            )
        )
    }

    it.items(
        count = visibleFields.size
    ) { index ->
        val fieldsList = visibleFields.toList()
        // The last field closes the keyboard and the others move to the next field; with three
        // fields, index 2 gets Done and indices 0 and 1 get Next.
        val imeAction = if (index == visibleFields.size - 1) ImeAction.Done else ImeAction.Next
        val field = fieldsList[index]
        val parameters = field.parameter
        // A field without parameters would render nothing, but addVisible only admits fields that
        // have them.
        if (parameters != null) {
            val options = parameters.multipleChoiceOptions
            // A non-empty option list turns the field into a single-choice list instead of a text
            // input.
            if (options != null && options.isNotEmpty()) {
                fdsBody1Regular(
                    text = parameters.label,
                    modifier = Modifier.padding(top = AppTheme.spacings.s8)
                )
                // Selecting an option changes only the content, not isValid. If the stored content
                // is not among the options, indexOf gives -1 as the selected index.
                SelectableList(
                    items = options.map { option -> SelectableListItem(title = option, value = option) },
                    title = null,
                    onItemSelected = { item ->
                        val selectedIndex = options.indexOf(item.value)
                        field.content.value = options[selectedIndex]
                        onCredentialsChange(
                            buildAuthData(
                                managedConfig,
                                usernameState,
                                passwordState,
                                thirdValue,
                                fourthValue,
                                protocolValue
                            )
                        )
                        onValidChange(visibleFields.all { f -> f.isValid.value })
                    },
                    selectedIndex = options.indexOf(field.content.value)
                )
            } else {
                // A null prefix or suffix leaves that icon slot empty; any other value is shown
                // through toString.
                val prefix = parameters.prefix
                val prefixText: (@Composable () -> Unit)? = if (prefix == null) null else {
                    { fdsBody1Regular(prefix.toString()) }
                }

                val suffix = parameters.suffix
                val suffixText: (@Composable () -> Unit)? = if (suffix == null) null else {
                    { fdsBody1Regular(suffix.toString()) }
                }

                // Typing only updates the content. Credentials and validity are reported in
                // onFocusChange, not on each keystroke.
                val onInputValueChange: (String) -> Unit = { s: String ->
                    field.content.value = s
                }

                // Error styling needs both an invalid field and non-empty content, so an empty
                // field is not flagged. The supporting text is hidden while the content is blank.
                TopLabeledTextField(
                    label = parameters.label,
                    value = field.content.value,
                    onValueChange = onInputValueChange,
                    leadingIcon = prefixText,
                    trailingIcon = suffixText,
                    supportingContent = {
                        val changed = !field.isValid.value && field.errorText.value.isNotEmpty()
                        fdsTextField(
                            text = field.errorText.value,
                            visible = field.content.value.isNotBlank(),
                            isError = changed
                        )
                    },
                    imeAction = imeAction,
                    validator = parameters.validationParameter?.validationProvider,
                    onFocusChange = { isValid, errorState ->
                        field.run {
                            // The validator's verdict from focus change is the only place a text
                            // field's isValid is updated.
                            this.isValid.value = isValid

                            // With no validation parameter, both bounds passed to the error
                            // message are null.
                            val range = parameters.validationParameter?.validMinMaxLength

                            // Only length-validation states refresh the error text. If
                            // getErrorMessage returns null or the state is of another kind, the
                            // previous message stays.
                            when (errorState) {
                                is LengthValidatedField.Companion.LengthValidationState -> {
                                    LengthValidatedField.Companion.getErrorMessage(errorState, context, range?.first, range?.second)?.also { message ->
                                        errorText.value = message
                                    }
                                }

                                else -> {
                                    // Nothing to do here
                                }
                            }
                        }

                        onCredentialsChange(buildAuthData(managedConfig, usernameState, passwordState, thirdValue, fourthValue, protocolValue))
                        onValidChange(visibleFields.all { f -> f.isValid.value })
                    },
                    isError = !field.isValid.value && field.content.value.isNotEmpty()
                )
            }
        }
    }
}

// Only fields that come with a parameter definition are shown
private fun addVisible(textField: PossibleAuthField?, visibleFields: MutableSet<PossibleAuthField>) {
    if (textField != null && textField.parameter != null)
        visibleFields.add(textField)
}

/**
 * Each getter reads the state's current value when it is called, so callbacks that run after edits
 * see the latest field object.
 */
private fun getUsernameField(usernameField: MutableState<PossibleAuthField?>): PossibleAuthField? = usernameField.value
private fun getPasswordField(passwordField: MutableState<PossibleAuthField?>): PossibleAuthField? = passwordField.value
private fun getThirdField(thirdValue: MutableState<PossibleAuthField?>): PossibleAuthField? = thirdValue.value
private fun getFourthField(fourthValue: MutableState<PossibleAuthField?>): PossibleAuthField? = fourthValue.value
private fun getProtocolField(protocolValue: MutableState<PossibleAuthField?>): PossibleAuthField? = protocolValue.value
