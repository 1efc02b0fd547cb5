/*
 * Builds a scrollable Compose screen for a fiber step where no light is seen. It shows fixed
 * troubleshooting instructions, then a card with an optional country dropdown and button, a
 * divider and a provider-technology section. FiberNoLightScreen is the only public entry point. It
 * holds no state except the scroll position and passes its values and callbacks down unchanged. A
 * dropdown pick is reported as a country title through onSelectionChange, so the caller must feed
 * that title back as selectedCountry before the dropdown shows it.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.nolight

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cards.ContentCard
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.adc.molecules.AvmDropDownMenu
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.ConnectionLineDesign
import de.zalriza.android.one.pelririo.views.ConnectionStateView
import de.zalriza.android.one.pelririo.views.LineDesignPair
import divider.FdsDivider
import fds.DividerColors
import app.fds.textviews.FdsBulletListItem
import app.fds.textviews.FdsBody1Regular as fdsBody1Regular
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import fds.atoms.FdsHint as fdsHint
import app.wizard2.ProviderSettings
import ui.theme.AvmThemeAccessor

/**
 * Each pair's second value is the label shown in the menu. The title of its first value is the key
 * that is matched against selectedCountry and reported on selection.
 */
@Composable
private fun CountrySelection(
    countries: List<Pair<ProviderSettings, String>>,
    selectedCountry: String?,
    onSelectionChange: (String) -> Unit,
    enabled: Boolean,
    onSaveNewLocationClick: () -> Unit
) {
    Column {
        fdsH4SemiBold(
            text = stringResource(R.string.fiber_no_light_description),
            paddings = PaddingValues(vertical = AvmThemeAccessor.spacings.title)
        )
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.title))
        // The selected index is found by comparing titles. It is -1 when selectedCountry is null
        // or equals no title in the list.
        AvmDropDownMenu(
            menuItems = countries.map { it.second },
            selectedIndex = countries.indexOfFirst { it.first.title == selectedCountry },
            onMenuItemSelected = { onSelectionChange(countries[it].first.title) }
        )
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.section))
        // Only the caller's enabled flag controls this button. Whether a country is currently
        // selected plays no part in it.
        fdsButton(
            text = stringResource(R.string.cable_replugged),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.PRIMARY,
            enabled = enabled,
            onClick = onSaveNewLocationClick
        )
    }
}

/**
 * Nullable inputs decide which parts appear: a null countries list hides the selection block, and
 * null technology flags fall through to the fallback text in TechnologySection. The step value is
 * not interpreted here; Instructions passes it on as ConnectionStateView's statusIconRes.
 */
@Composable
fun FiberNoLightScreen(
    step: Int,
    countries: List<Pair<ProviderSettings, String>>?,
    selectedCountry: String?,
    enabled: Boolean,
    hasTechnology: Boolean?,
    isOnAon: Boolean?,
    onSelectionChange: (String) -> Unit,
    onSaveNewLocationClick: () -> Unit,
    onChangeToAonClick: () -> Unit,
) {
    // Padding comes before verticalScroll, so the horizontal inset sits outside the scrolling
    // content and stays fixed.
    Column(
        modifier = Modifier
            .padding(horizontal = AvmThemeAccessor.spacings.section)
            .verticalScroll(rememberScrollState())
    ) {
        Instructions(step)
        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.section))
        ContentCard(
            title = stringResource(R.string.isp_info_title),
            content = {
                Column {
                    Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.cardTop))
                    // When countries is null, both the dropdown and its button are left out. The
                    // divider and the technology section are still shown.
                    countries?.let {
                        CountrySelection(
                            countries = it,
                            selectedCountry = selectedCountry,
                            onSelectionChange = onSelectionChange,
                            enabled = enabled,
                            onSaveNewLocationClick = onSaveNewLocationClick
                        )
                    }
                    FdsDivider(
                        modifier = Modifier.padding(top = AvmThemeAccessor.spacings.section),
                        color = DividerColors.Default.line,
                        alignment = Alignment.Center
                    )
                    TechnologySection(hasTechnology, isOnAon, onChangeToAonClick)
                }
            }
        )
    }
}

/**
 * These children have no layout of their own. They are emitted straight into the caller's Column,
 * which stacks them vertically.
 */
@Composable
private fun Instructions(step: Int) {
    AvmInfoTitleText(
        title = stringResource(R.string.fiber_no_light_warning),
        subtitle = stringResource(R.string.info_wizard_step_cable_and_box),
    )
    ConnectionStateView(
        statusIconRes = step,
        lineDesignPair = LineDesignPair(
            mainLineDesign = ConnectionLineDesign(color = AvmThemeAccessor.colors.connectionLinePrimary),
            subLineDesign = ConnectionLineDesign(color = AvmThemeAccessor.colors.connectionLineSecondary)
        ),
        content = {}
    )
    fdsH4SemiBold(
        text = stringResource(R.string.fiber_no_light_troubleshoot_title)
    )
    FdsBulletListItem(
        text = stringResource(R.string.troubleshoot_convert_1)
    )
    FdsBulletListItem(
        text = stringResource(R.string.troubleshoot_convert_2)
    )
    FdsBulletListItem(
        text = stringResource(R.string.troubleshoot_convert_3)
    )
    FdsBulletListItem(
        text = stringResource(R.string.troubleshoot_convert_4)
    )
    fdsHint(
        modifier = Modifier.padding(top = AvmThemeAccessor.spacings.hint),
        text = stringResource(R.string.convert_cable_notice)
    )
}

/**
 * The text depends on the order of the when branches: a true hasTechnology wins whatever isOnAon
 * holds. The other combinations fall to the later branches.
 */
@Composable
internal fun TechnologySection(
    hasTechnology: Boolean?,
    isOnAon: Boolean?,
    onChangeToAonClick: () -> Unit
) {
    Column {
        fdsH4SemiBold(
            text = stringResource(R.string.fiber_no_light_check_provider_info),
            paddings = PaddingValues(vertical = AvmThemeAccessor.spacings.title)
        )
        when {
            hasTechnology == true -> {
                fdsBody1Regular(text = stringResource(R.string.info_your_provider_supports_homeconnect))
            }

            // This branch is reached only when hasTechnology is false or null. With hasTechnology
            // null and isOnAon false, this text appears but the button below does not, because the
            // button needs both values to be false.
            isOnAon == false -> {
                fdsBody1Regular(text = stringResource(R.string.info_or_your_provider_supports_homeconnect))
            }

            else -> {
                // This fallback covers every case where hasTechnology is not true and isOnAon is
                // true or null. For example, hasTechnology false with isOnAon null lands here.
                fdsBody1Regular(text = stringResource(R.string.info_your_provider_supports_only_dsl))
            }
        }

        Spacer(modifier = Modifier.height(AvmThemeAccessor.spacings.section))
        // The switch is only offered when both values are known to be false
        if (isOnAon == false && hasTechnology == false) {
            fdsButton(
                text = stringResource(R.string.check_now),
                modifier = Modifier
                    .fillMaxWidth(),
                variant = ButtonVariant.PRIMARY,
                onClick = onChangeToAonClick
            )
        }
    }
}

/**
 * The preview passes false for both flags. That renders the second text together with the check
 * button, the only case where the button appears.
 */
@Preview
@Composable
private fun preview() {
    TechnologySection(
        hasTechnology = false,
        isOnAon = false,
        onChangeToAonClick = { }
    )
}
