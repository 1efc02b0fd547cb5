package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmDropDownMenu
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import fds.atoms.FdsHint
import ui.theme.AvmThemeAccessor
import fieldtext.FieldSupportingText
import lists.FdsList
import app.tariff.Provider2 as Provider
import app.tariff.TariffCatalog
import app.fds.textviews.FdsBulletListItem
import theme.AvmTheme
import app.validation.LengthValidatedField
import app.validation.ValidationState
import app.validation.LengthValidatedField.Companion.LengthValidationState

private fun handleProviderSelectionSimple(
    lanProviderName: String,
    galmeRex: List<TariffCatalog>,
    updateChangeSelectedProvider: (TariffCatalog?, String?) -> Unit,
    providerNameInputField: MutableState<Boolean>,
    localProvider: MutableState<Boolean>,
    navigateToListPage: MutableState<Boolean>,
    customProviderName: MutableState<String>,
    selectedIndex: Int,
    selectedProviderName: String,
) {
    // The dropdown shows a localized label for the LAN virtual provider, so that label is mapped
    // back to its catalog title first. Without this the lookup misses and a LAN choice is handled
    // like an unlisted provider.
    val targetName =
        if (selectedProviderName == lanProviderName) {
            Provider.VIRTUAL_PROVIDER_AVM_OMA_LAN.providerName
        } else {
            selectedProviderName
        }

    val selectedProviderFound = galmeRex.find { provider -> provider.title == targetName }
    val hasCustomProvider = galmeRex.hasCustomProvider()

    // Here the field depends only on a missing match and an existing custom entry, because no
    // third level exists.
    providerNameInputField.value = (selectedProviderFound == null && hasCustomProvider)
    localProvider.value = (selectedProviderFound != null && Provider.isLocal(selectedProviderFound.title))
    when {
        // `navigateToListPage` is not changed here, so while this second dropdown is open this
        // branch is skipped. An unmatched name then takes the input-field branch or passes null.
        !navigateToListPage.value && selectedProviderFound == null -> {
            updateChangeSelectedProvider(galmeRex.first { it.isOtherProvider() }, null)
        }

        providerNameInputField.value -> {
            updateChangeSelectedProvider(
                galmeRex.first { it.isOtherProvider() },
                customProviderName.value,
            )
        }

        else -> {
            updateChangeSelectedProvider(selectedProviderFound, null)
        }
    }
}

private fun handleProviderSelection(
    lanProviderName: String,
    galmeRex: List<TariffCatalog>,
    listLevelTwoName: List<String>,
    updateChangeSelectedProvider: (TariffCatalog?, String?) -> Unit,
    navigateToListPage: MutableState<Boolean>,
    providerNameInputField: MutableState<Boolean>,
    localProvider: MutableState<Boolean>,
    customProviderName: MutableState<String>,
    selectedIndex: Int,
    selectedProviderName: String,
) {
    // Same mapping back from the displayed LAN label to the catalog title, so the lookup below can
    // match it.
    val targetName =
        if (selectedProviderName == lanProviderName) {
            Provider.VIRTUAL_PROVIDER_AVM_OMA_LAN.providerName
        } else {
            selectedProviderName
        }

    val selectedProviderFound = galmeRex.find { provider -> provider.title == targetName }

    val hasCustomProvider = galmeRex.hasCustomProvider()

    // Must be set before the `when` below, whose first branch reads it. The appended "provider not
    // listed" entry is no catalog title, so picking it opens the second dropdown whenever that
    // list has entries.
    navigateToListPage.value = (selectedProviderFound == null && listLevelTwoName.isNotEmpty())
    // The input field opens only when the name is unmatched, no second list exists and the catalog
    // has a custom entry with a non-null id.
    providerNameInputField.value = (selectedProviderFound == null && listLevelTwoName.isEmpty() && hasCustomProvider)
    localProvider.value = (selectedProviderFound != null && Provider.isLocal(selectedProviderFound.title))
    when {
        // Unmatched name with no second dropdown and no input field: the custom entry is sent with
        // no name. `first` throws if no custom-titled entry exists, so the catalog must
        // contain one.
        !navigateToListPage.value && selectedProviderFound == null && !providerNameInputField.value -> {
            updateChangeSelectedProvider(galmeRex.first { it.isOtherProvider() }, null)
        }

        providerNameInputField.value -> {
            updateChangeSelectedProvider(
                galmeRex.first { it.isOtherProvider() },
                customProviderName.value,
            )
        }

        else ->
            updateChangeSelectedProvider(selectedProviderFound, null)
    }
}

@Composable
private fun DrillischBulletList() {
    // Each array item becomes one bullet, in resource order.
    val drillischItems = stringArrayResource(R.array.arr_drillisch_providers)

    FdsList {
        drillischItems.forEach { item ->
            FdsBulletListItem(item)
        }
    }
}

@Composable
private fun DisplayGalmeRex(
    modifier: Modifier = Modifier,
    names: List<String>,
    selectedName: String?,
    onIndexSelected: (Int, String) -> Unit,
) {
    // Null when nothing is selected, so the dropdown starts empty. The last index is always the
    // entry appended by `getLevelNamePairs`.
    val selectionIndex =
        selectedName?.let { selectedName ->
            if (names.contains(getDisplayProviderName(selectedName))) {
                names.indexOf(getDisplayProviderName(selectedName))
            } else {
                // select "Sonstigen Anbieter"
                names.lastIndex
            }
        }
    AvmDropDownMenu(
        modifier = modifier,
        menuItems = names,
        onMenuItemSelected = { index ->
            val selectedName = names[index]
            onIndexSelected(index, selectedName)
        },
        label = stringResource(R.string.disp_GalmeRex),
        selectedIndex = selectionIndex,
    )
}

private fun MutableState<Boolean>.isLocalProvider(): Boolean = value

private fun MutableState<String>.readSelectedProviderName(): String = value

private fun MutableState<String>.setFriendlyName(name: String) {
    value = name
}

private fun MutableState<String>.getFriendlyName(): String = value

private fun MutableState<String>.setFriendlyNameError(name: String) {
    value = name
}

private fun MutableState<ValidationState?>.setValidationState(validationState: ValidationState) {
    value = validationState
}

private fun MutableState<ValidationState?>.getValidationState(): ValidationState? = value

/**
 * Needs a non-null id as well as being the other-provider entry. The `first { it.isOtherProvider() }`
 * lookups elsewhere ignore the id.
 */
private fun TariffCatalog.isCustomProvider() = isOtherProvider() && id != null

// Helper function for ProviderSelectionScreen
private fun List<TariffCatalog>.hasCustomProvider(): Boolean = any { it.isCustomProvider() }

@Composable
private fun getDisplayProviderName(providerName: String) =
    when (providerName) {
        Provider.VIRTUAL_PROVIDER_AVM_OMA_LAN.providerName -> {
            stringResource(R.string.disp_ProviderLabelOmaLanX)
        }

        else -> {
            providerName
        }
    }

/**
 * Creates a list of provider names from a list of [TariffCatalog] objects for a specific level.
 *
 * This function transforms the provider data into a format suitable for display to the user:
 * - Filters providers by the specified [level] of tariff count
 * - Excludes providers with empty titles
 * - Applies user-friendly name transformations via [getDisplayProviderName]
 * - Removes duplicate names
 *
 * The function is used to create dropdown menu items for provider selection in the UI.
 * It is a composable to access localized strings for the UI.
 *
 * @param level The tariff count level to filter providers by.
 * @return A list of provider names ready for display in UI components
 */
@Composable
private fun List<TariffCatalog>.getLevelList(level: Int): List<String> =
    this
        .filter { provider -> provider.tariffCount == level }
        .filter { it.title.isNotEmpty() }
        .map { provider -> getDisplayProviderName(provider.title) }
        .distinct()

/**
 * Creates a pair of lists containing provider names for hierarchical provider selection.
 *
 * Custom providers are left out. The names are split into two categories for
 * the two-level provider selection UI:
 *
 * - **First**: Top-level providers (tariffCount = 0). If the second list is not empty,
 *   a "provider not listed" entry is appended, otherwise the "Others" entry.
 *
 * - **Second**: Secondary-level provider options (tariffCount = 1). When present,
 *   the "Others" entry is appended at the end to allow the user to enter a provider name manually.
 *   If empty, the second level has no entries and will not be displayed.
 *
 * It is a `@Composable` function to support localized string resources in the UI.
 *
 * @return A Pair of the first-level and the second-level provider names.
 */
@Composable
private fun List<TariffCatalog>.getLevelNamePairs(): Pair<List<String>, List<String>> {
    // Custom entries never appear by name. The user reaches them through the appended "Others"
    // entry.
    val levelProvider =
        this
            .filter { tariff ->
                tariff.isOtherProvider().not()
            }
    // Only tariffCount 0 and 1 are listed; entries with any other count appear in neither
    // dropdown.
    val listLevelOne = levelProvider.getLevelList(0).toMutableList()
    val listLevelTwo = levelProvider.getLevelList(1).toMutableList()

    // Example: level one ["A", "B"] and level two ["C"] become ["A", "B", not listed] and ["C",
    // Others]. With no level two, level one becomes ["A", "B", Others].
    if (listLevelTwo.isNotEmpty()) {
        listLevelOne.add(stringResource(R.string.disp_ProviderNotListed))
        listLevelTwo.add(stringResource(R.string.disp_CommonOthers))
    } else {
        listLevelOne.add(stringResource(R.string.disp_CommonOthers))
    }

    return Pair(listLevelOne, listLevelTwo)
}

/**
 * Composable function that renders the provider selection screen.
 *
 * **Layout Structure:**
 * 1. **AvmInfoTitleText** - Title and text explaining the provider selection
 * 2. **DisplayGalmeRex (Level 1)** - Primary dropdown with the top-level providers
 * 3. **DisplayGalmeRex (Level 2)** - Secondary dropdown (conditional)
 *    - Appears when the selection in level 1 leads to the second-level entries
 * 4. **FdsTextFieldString (Conditional)** - Name input for custom providers
 *    - Allows user to enter custom provider/account name
 *    - Includes length validation (1 to 256 characters)
 * 5. **DrillischBulletList (Conditional)** - Shown when a local provider is selected
 */
@Composable
internal fun ProviderSelectionScreen(
    friendlyName: String?,
    selectedProvider: TariffCatalog?,
    onChangeSelectedProvider: (TariffCatalog?, String?) -> Unit,
    providerData: List<TariffCatalog>,
) {
    // Seeded once from the incoming selection. `remember` has no keys, so later changes to
    // `selectedProvider` do not reset these states.
    val navigateToListPage = remember { mutableStateOf((selectedProvider?.tariffCount == 1)) }
    // True only for an empty id string. A null id leaves the name field hidden.
    val showOther = remember { mutableStateOf(selectedProvider?.id?.isEmpty() == true) }
    val localProvider =
        remember { mutableStateOf(selectedProvider != null && Provider.isLocal(selectedProvider.title)) }
    val friendlyGalmeRexName = remember { mutableStateOf(friendlyName ?: "") }
    val showErrorMessage = remember { mutableStateOf("") }
    val providerNameInputFieldState = remember { mutableStateOf<ValidationState?>(null) }
    val context = LocalContext.current

    // Rebuilt on every recomposition, since localized strings are read during composition.
    val listLevelPair = providerData.getLevelNamePairs()

    val listLevelOne = listLevelPair.first
    val listLevelTwo = listLevelPair.second
    // Display label, not catalog title. It is compared against the dropdown items in the handlers.
    val lanProviderName = getDisplayProviderName(Provider.VIRTUAL_PROVIDER_AVM_OMA_LAN.providerName)

    // Runs once on first composition. A saved custom name is reported again without the user
    // having to retype it.
    LaunchedEffect(Unit) {
        if (showOther.value && friendlyGalmeRexName.value.isNotEmpty()) {
            onChangeSelectedProvider(
                providerData.first { it.isOtherProvider() },
                friendlyGalmeRexName.value,
            )
        }
    }

    Column(
        Modifier
            .padding(
                horizontal = AvmTheme.spacings.large,
            ).verticalScroll(rememberScrollState()),
    ) {
        AvmInfoTitleText(
            title = stringResource(2131887911),
            subtitle = stringResource(2131887458),
        )

        DisplayGalmeRex(
            modifier =
                Modifier
                    .padding(top = AvmTheme.spacings.medium),
            names = listLevelOne,
            selectedName = selectedProvider?.title,
            onIndexSelected = { index, name ->
                handleProviderSelection(
                    lanProviderName, providerData, listLevelTwo, onChangeSelectedProvider,
                    navigateToListPage, showOther, localProvider, friendlyGalmeRexName,
                    index, name,
                )
            },
        )

        // The second dropdown starts visible when the incoming provider has tariffCount 1.
        AnimatedVisibility(navigateToListPage.value) {
            DisplayGalmeRex(
                modifier =
                    Modifier
                        .padding(top = AvmTheme.spacings.medium),
                names = listLevelTwo,
                selectedName = selectedProvider?.title,
                onIndexSelected = { index, name ->
                    handleProviderSelectionSimple(
                        lanProviderName, providerData, onChangeSelectedProvider,
                        showOther, localProvider, navigateToListPage, friendlyGalmeRexName,
                        index, name,
                    )
                },
            )
        }

        AnimatedVisibility(showOther.value) {
            FdsTextFieldString(
                modifier =
                    Modifier
                        .padding(
                            top = AvmTheme.spacings.medium,
                        ).fillMaxWidth(),
                value = friendlyGalmeRexName.getFriendlyName(),
                label = stringResource(R.string.disp_FriendlyName),
                isError =
                    providerNameInputFieldState.getValidationState() ==
                        LengthValidationState.TOO_LONG,
                onValidate = { isValid, validationState ->
                    onChangeSelectedProvider(
                        providerData.first { it.isOtherProvider() },
                        if (isValid) friendlyGalmeRexName.readSelectedProviderName() else null,
                    )
                    providerNameInputFieldState.setValidationState(validationState)
                    val errorMessage =
                        LengthValidatedField.getErrorMessage(
                            validationState = validationState,
                            context = context,
                            minLength = 1,
                            maxLength = 256,
                        )
                    errorMessage?.let { showErrorMessage.setFriendlyNameError(it) }
                },
                supportingText = {
                    FieldSupportingText(
                        text = showErrorMessage.getFriendlyName(),
                        isError =
                            providerNameInputFieldState.getValidationState() ==
                                LengthValidationState.TOO_LONG,
                        visible =
                            providerNameInputFieldState.getValidationState() !=
                                LengthValidationState.VALID,
                    )
                },
                validator = {
                    LengthValidatedField(
                        minLength = 1,
                        maxLength = 256,
                        initialValue = friendlyName ?: "",
                    )
                },
                onValueChange = { newName ->
                    friendlyGalmeRexName.setFriendlyName(newName)
                    onChangeSelectedProvider(
                        providerData.first { it.isOtherProvider() },
                        newName,
                    )
                },
            )
        }

        // Shown only while the selected catalog entry is a local provider, as set by the handlers:
        // the provider's requirements with its brands below.
        AnimatedVisibility(localProvider.isLocalProvider()) {
            FdsHint(
                modifier = Modifier.padding(top = AvmThemeAccessor.spacings.medium),
                text = stringResource(2131887993),
                content = { DrillischBulletList() },
            )
        }
    }
}
