/*
 * Renders the cable-internet activation step of a setup wizard. A WizardStep subclass reads the
 * current internet route from the view model, casts it to a cable activation variant and picks one
 * of several private provider-specific composables. The O2 and Ziggo variants show a selectable
 * list of connection modes, and the choice flows back through callbacks into both a Compose state
 * and a field on the step. The other variants only inform: they show text, read-only serial number
 * and cmMac fields, copy icons, a link or a dial button. Forward navigation is disabled on first
 * composition and re-enabled once a mode is reported, or at once for every informational variant
 * except the EX_UNITY_MEDIA Vodafone one; onEnter loads the stored mode into the field and
 * onRefresh hands that field to the view model.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.adc.molecules.Side
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import de.zalriza.android.one.utils.PhoneDialer
import de.zalriza.android.one.utils.UrlHelper
import domain.ConnectionMode
import fds.atoms.FdsHint
import selection.SelectableList
import selection.SelectableListItem
import app.fds.textviews.FdsBigIconListItem
import app.fds.textviews.FdsBulletListItem
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.TextViewUtils
import app.fds.textviews.FdsBody2Regular as fdsBody2Regular
import app.fds.textviews.FdsBody2SemiBold as fdsBody2SemiBold
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mesh.config.CableProvider
import stephandler.StepHandler
import app.internet2.CableRoute
import app.internet2.InternetRoute
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import ui.theme.AvmThemeAccessor

/**
 * Puts the step's content inside WizardPageScaffold. Because content has a ColumnScope receiver,
 * calling it inside the scaffold's lambda relies on that lambda supplying a ColumnScope.
 */
@Suppress("DEPRECATION")
@Composable
private fun CableInternetActivationScreen(
    content: @Composable ColumnScope.() -> Unit,
) {
    WizardPageScaffold {
        content()
    }
}

/**
 * The O2 variant offers TELEPHONE and ONLINE with O2-specific hints. It holds no selection of its
 * own: the highlighted row is derived from type, and a choice leaves only through onSelected.
 */
@Suppress("DEPRECATION")
@Composable
private fun O2InternetActivationView(
    type: ConnectionMode? = null,
    onSelected: (ConnectionMode) -> Unit,
) {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_o2_alt),
        )
        val spacings = AvmThemeAccessor.spacings
        Spacer(
            modifier = Modifier.padding(top = spacings.medium),
        )

        // List order fixes the index mapping, TELEPHONE at 0 and ONLINE at 1. For example, type
        // ONLINE makes first find the second item and indexOf return 1; type null falls to 0, so
        // TELEPHONE is highlighted but not reported.
        val items = listOf(
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone),
                id = ConnectionMode.TELEPHONE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone_hint_o2),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_online),
                id = ConnectionMode.ONLINE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_online_hint_o2),
            )
        )
        // A mode without a matching option throws instead of falling back to the first one
        val selectedIndex = type?.let {
            items.indexOf(items.first { it.value == type })
        } ?: 0
        // This runs during composition, so it fires on every recomposition, not only on a tap. It
        // hands the caller the shown mode only when type is set; with type null nothing is
        // reported until the user taps an option.
        if (type != null) onSelected.invoke(items[selectedIndex].value!!)

        // A tap passes the tapped item's value to onSelected, and the !! throws if that value is
        // null. The caller stores the mode, which recomposes this view with type set, and the
        // composition-time call above then reports the same mode again.
        SelectableList(
            items = items,
            title = null,
            selectedIndex = selectedIndex,
            onItemSelected = { type ->
                onSelected.invoke(type.value!!)
            }
        )
    }
}

/**
 * The Ziggo variant follows the same pattern as the O2 one, with a third APP option and a hint
 * block below the list that carries an external link.
 */
@Suppress("DEPRECATION")
@Composable
private fun ZiggoInternetActivationView(
    type: ConnectionMode? = null,
    onSelected: (ConnectionMode) -> Unit,
) {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_ziggo),
        )
        val spacings = AvmThemeAccessor.spacings
        Spacer(
            modifier = Modifier.padding(top = spacings.medium),
        )

        // The index mapping here is TELEPHONE 0, ONLINE 1 and APP 2, so a stored APP mode selects
        // the third row.
        val items = listOf(
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone),
                id = ConnectionMode.TELEPHONE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone_hint_ziggo),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_online),
                id = ConnectionMode.ONLINE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_online_hint_ziggo),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_app),
                id = ConnectionMode.APP,
                description = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_app_hint),
            )
        )
        // A mode without a matching option throws instead of falling back to the first one
        val selectedIndex = type?.let {
            items.indexOf(items.first { it.value == type })
        } ?: 0
        // This runs on every recomposition and reports the shown mode when type is set; with
        // type null nothing is reported until a tap, and with type APP it reports APP from index 2.
        if (type != null) onSelected.invoke(items[selectedIndex].value!!)

        SelectableList(
            items = items,
            title = null,
            selectedIndex = selectedIndex,
            onItemSelected = { type ->
                onSelected.invoke(type.value!!)
            }
        )

        // The hint's content slot holds one tappable Row, so the label and the arrow icon share a
        // single click target.
        FdsHint(
            modifier = Modifier.padding(top = spacings.extraLarge),
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_hint),
            content = {
                val context = LocalContext.current
                Row(
                    modifier = Modifier
                        .padding(top = spacings.small)
                        .clickable {
                            // The link text comes from context.getString because stringResource is
                            // composable and cannot be called inside the click lambda. The context
                            // itself was read during composition for the same reason.
                            UrlHelper.openUrl(
                                context,
                                context.getString(R.string.setup_setup_galmerex_activation_zigo_hint_link)
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    fdsBody2SemiBold(
                        text = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_hint_link_text),
                        color = AvmThemeAccessor.colors.textPrimary
                    )
                    Icon(
                        modifier = Modifier
                            .size(25.dp)
                            .padding(start = spacings.xxSmall),
                        painter = painterResource(id = R.drawable.ic_arrow_forward32),
                        tint = AvmThemeAccessor.colors.textPrimary,
                        contentDescription = null,
                    )
                }
            }
        )
    }
}

/**
 * The Vodafone variant for every federal state other than EX_UNITY_MEDIA is static text with a
 * telephone icon and no callback. Render enables forward navigation for it directly. It reuses the
 * unity-media eval intro string, as the NetCologne and Pyur views do.
 */
@Suppress("DEPRECATION")
@Composable
private fun VodafoneExKdgInternetActivationView() {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_kdg),
        )
        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            color = TextViewUtils.Defaults.subTextColor()
        )
        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_kdg_how_it_works_step1
            ),
            trailingContent = {
                FdsBigIconListItem(
                    text = "",
                    icon = R.drawable.ic_telephone24,
                )
            }
        )
    }
}


/**
 * The generic variant shows serialNumber and cmMac in read-only fields, each with a copy icon, and
 * separates the three steps with dividers. It reports nothing back, and Render enables forward
 * navigation whenever this view is rendered.
 */
@Suppress("DEPRECATION")
@Composable
private fun GenericAndOtherInternetActivationView(
    cmMac: String,
    serialNumber: String
) {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_alt_credentials_text),
        )

        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_generic_intro),
            color = TextViewUtils.Defaults.subTextColor()
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works))

        // The clipboard manager is read once here because a CompositionLocal's current value can
        // only be read in composition. Both copy icons' click lambdas capture it.
        val clipboardManager = LocalClipboardManager.current

        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step1
            ),
            trailingContent = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.extraSmall)
                        .fillMaxWidth(),
                    value = serialNumber,
                    onValueChange = { },
                    trailingIcon = {
                        Icon(
                            modifier = Modifier
                                .width(40.dp)
                                .clickable {
                                    // ClipboardManager.setText takes an AnnotatedString, so the
                                    // plain serial number is wrapped. The field ignores edits
                                    // (empty onValueChange, readOnly), so the copied text always
                                    // matches what is displayed.
                                    clipboardManager.setText(AnnotatedString(serialNumber))
                                },
                            painter = painterResource(id = R.drawable.ic_copy24),
                            contentDescription = null
                        )
                    },
                    leadingIcon = null,
                    readOnly = true
                )

                fdsBody2Regular(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.initialbox_setup_galmerex_activation_clipboard_hint),
                    color = TextViewUtils.Defaults.subTextColor()
                )
            }
        )

        // Zero horizontal padding keeps the divider full width, and the large vertical padding
        // spaces the step blocks apart.
        Divider(
            modifier = Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = AvmThemeAccessor.spacings.large,
                )
        )

        // Step 2 mirrors step 1 for cmMac and repeats the same clipboard hint string below its
        // field.
        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step2
            ),
            trailingContent = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.extraSmall)
                        .fillMaxWidth(),
                    value = cmMac,
                    onValueChange = { },
                    trailingIcon = {
                        Icon(
                            modifier = Modifier
                                .width(40.dp)
                                .clickable {
                                    // This copies exactly the cmMac shown in the
                                    // field above.
                                    clipboardManager.setText(AnnotatedString(cmMac))
                                },
                            painter = painterResource(id = R.drawable.ic_copy24),
                            contentDescription = null
                        )
                    },
                    leadingIcon = null,
                    readOnly = true
                )

                fdsBody2Regular(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.initialbox_setup_galmerex_activation_clipboard_hint),
                    color = TextViewUtils.Defaults.subTextColor()
                )
            }
        )

        Divider(
            modifier = Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = AvmThemeAccessor.spacings.large,
                )
        )

        // Step 3 has no field, only a down-arrow icon as trailing content.
        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step3
            ),
            trailingContent = {
                FdsBigIconListItem(
                    text = "",
                    icon = R.drawable.ic_arrow_down24,
                )
            }
        )
    }
}

/**
 * cmMac is only displayed here. Dialing uses the resource number read below.
 */
@Suppress("DEPRECATION")
@Composable
private fun VodafoneExUnityMediaInternetActivationView(
    cmMac: String,
    serialNumber: String
) {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media),
        )

        Spacer(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.tiny),
        )

        // One lookup serves both the step 1 text and the call button, so the number shown and the
        // number dialed stay the same. The button dials this resource, not cmMac.
        val phoneNumber = stringResource(id = R.string.setup_galmerex_activation_vodafone_ex_unity_media_phone_number)

        // stringResource with a format argument substitutes phoneNumber into the step 1 text.
        FdsNumberedListItem(
            number = 1,
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step1,
                phoneNumber
            ),
        )

        // Unlike the generic view, step 2 here shows serialNumber and cmMac as labelled read-only
        // fields without copy icons.
        FdsNumberedListItem(
            number = 2,
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2
            ),
            trailingContent = {
                Column {
                    FdsTextFieldString(
                        modifier = Modifier
                            .padding(top = AvmThemeAccessor.spacings.extraSmall)
                            .fillMaxWidth(),
                        value = serialNumber,
                        label = stringResource(
                            id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2_step1_hint
                        ),
                        onValueChange = { },
                        readOnly = true,
                    )

                    // Top and bottom padding separate the cmMac field from the serial field above
                    // and the hint text below.
                    FdsTextFieldString(
                        modifier = Modifier
                            .padding(
                                top = AvmThemeAccessor.spacings.xxSmall,
                                bottom = AvmThemeAccessor.spacings.xxSmall,
                            )
                            .fillMaxWidth(),
                        value = cmMac,
                        label = stringResource(
                            id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2_step2_hint
                        ),
                        onValueChange = { },
                        readOnly = true,
                    )

                    fdsBody2Regular(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(
                            id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2_hint
                        ),
                        color = TextViewUtils.Defaults.subTextColor()
                    )
                }
            }
        )

        val context = LocalContext.current
        // The button only dials. Neither this view nor its Render branch calls setCanMoveForward,
        // so for EX_UNITY_MEDIA forward navigation stays as the initial remember block set it.
        AvmButton(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.tiny)
                .fillMaxWidth(),
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_call_button),
            icon = R.drawable.ic_telephone24,
            iconPosition = Side.LEFT,
            buttonType = ButtonVariant.PRIMARY,
            onClick = {
                PhoneDialer.dialNumber(context, phoneNumber)
            }
        )

        // This hint uses text and subText rather than a content slot, so it has no tappable part.
        FdsHint(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.extraLarge),
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_bottom_hint
            ),
            subText = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_hint)
        )
    }
}

/**
 * The NetCologne variant is informational with a help icon. Render enables forward navigation for
 * it and leaves the stored mode untouched.
 */
@Suppress("DEPRECATION")
@Composable
private fun NetCologneInternetActivationView() {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_netcologne),
        )

        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            color = TextViewUtils.Defaults.subTextColor()
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_netcologne_how_it_works_step1
            ),
            trailingContent = {
                FdsBigIconListItem(
                    text = "",
                    icon = R.drawable.ic_help24,
                )
            }
        )
    }
}

/**
 * The Pyur variant uses the same layout as the NetCologne one with its own step text. Its Render
 * branch also pins the mode to ONLINE.
 */
@Suppress("DEPRECATION")
@Composable
private fun PyurInternetActivationView() {
    Column {
        AvmInfoTitleText(
            title = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            subtitle = stringResource(id = R.string.initialbox_setup_galmerex_activation_pyur),
        )

        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            color = TextViewUtils.Defaults.subTextColor()
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            text = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_pyur_how_it_works_step1
            ),
            trailingContent = {
                FdsBigIconListItem(
                    text = "",
                    icon = R.drawable.ic_help24,
                )
            }
        )
    }
}

/**
 *  Wizard step for the internet activation process in a cable internet setup.
 */
class WizardStepCableInternetActivation(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "GalmeRexModule_route_provider_cable_internet_activation",
    "ee_screen_provider_cable_internet_activation",
) {

    /**
     * This plain field is invisible to Compose. onEnter writes it from storage, the selection
     * callbacks and the Vodafone non-EX and Pyur branches write it, and onRefresh reads it. Render
     * copies it into Compose state only once.
     */
    private var selectedOption: ConnectionMode? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Moving forward stays blocked until the shown activation state allows it; only on the
        // first composition, so a later recomposition keeps a choice already made
        remember(stepHandler) { stepHandler.setCanMoveForward(false) }

        // collectAsStateWithLifecycle with no initial value reads the flow's current value, and a
        // new route recomposes the step. The value is cast to InternetRoute here and narrowed
        // again further down.
        val route = viewModel.getInternetRoutes().collectAsStateWithLifecycle().value as InternetRoute

        // The state is seeded from the field only on first composition. Later writes to the field
        // alone, such as in the Pyur branch, do not change it or trigger recomposition.
        var selectedOption by remember {
            mutableStateOf(this@WizardStepCableInternetActivation.selectedOption)
        }

        // Writes both copies of the mode, so the highlighted row and the field read by onRefresh
        // agree, and then opens forward navigation. The state write recomposes the O2 view, which
        // calls this again with the same mode. mutableStateOf's default structural policy treats
        // that equal value as no change, so the loop stops there.
        fun selectOptionAndComplete(option: ConnectionMode) {
            selectedOption = option
            this@WizardStepCableInternetActivation.selectedOption = option
            stepHandler.setCanMoveForward(true)
        }

        // Performs the same three writes as selectOptionAndComplete and is the callback passed to
        // the Ziggo view.
        fun selectOptionAndFinish(option: ConnectionMode) {
            selectedOption = option
            this@WizardStepCableInternetActivation.selectedOption = option
            stepHandler.setCanMoveForward(true)
        }

        CableInternetActivationScreen {
            // The route must be a CableRoute.CableInternetActivation; any other route makes this
            // cast throw ClassCastException.
            when (val state = route as CableRoute.CableInternetActivation) {
                is CableRoute.CableInternetActivation.GenericAndOther -> {
                    // This runs during composition on each recomposition of this branch. The
                    // generic variant offers no choice, so forward navigation opens at once.
                    stepHandler.setCanMoveForward(true)
                    GenericAndOtherInternetActivationView(
                        cmMac = state.cmMac,
                        serialNumber = state.serialNumber,
                    )
                }

                is CableRoute.CableInternetActivation.O2 -> {
                    // Passing the remembered state means a mode loaded in onEnter is highlighted
                    // and reported on first composition. For example, stored ONLINE gives index 1,
                    // then onSelected(ONLINE), then forward enabled, all without a tap.
                    O2InternetActivationView(
                        type = selectedOption,
                        onSelected = ::selectOptionAndComplete,
                    )
                }

                is CableRoute.CableInternetActivation.NetCologne -> {
                    stepHandler.setCanMoveForward(true)
                    NetCologneInternetActivationView()
                }

                is CableRoute.CableInternetActivation.Ziggo -> {
                    // Ziggo works like O2, except that its extra APP option can also be stored and
                    // reported.
                    ZiggoInternetActivationView(
                        type = selectedOption,
                        onSelected = ::selectOptionAndFinish,
                    )
                }

                is CableRoute.CableInternetActivation.Vodafone -> {
                    // Only EX_UNITY_MEDIA shows the dial flow and leaves forward navigation
                    // blocked; every other federal state gets the KDG view.
                    when (state.federalState) {
                        CableProvider.EX_UNITY_MEDIA -> {
                            VodafoneExUnityMediaInternetActivationView(
                                serialNumber = state.serialNumber,
                                cmMac = state.cmMac,
                            )
                        }

                        else -> {
                            stepHandler.setCanMoveForward(true)
                            VodafoneExKdgInternetActivationView()
                            // This writes only the field, not the Compose state, so nothing
                            // recomposes. It overrides whatever onEnter loaded with ONLINE, which
                            // onRefresh then passes on, and it repeats on every recomposition of
                            // this branch.
                            this@WizardStepCableInternetActivation.selectedOption = ConnectionMode.ONLINE
                        }
                    }
                }

                is CableRoute.CableInternetActivation.Pyur -> {
                    stepHandler.setCanMoveForward(true)
                    PyurInternetActivationView()
                    // As in the Vodafone non-EX branch, only the field is set to ONLINE, which
                    // fixes the mode that onRefresh will pass on.
                    this@WizardStepCableInternetActivation.selectedOption = ConnectionMode.ONLINE
                }
            }
        }
    }

    /**
     * Render seeds its state from this field on first composition, so the stored mode only appears
     * preselected if onEnter runs before the first Render.
     */
    override fun onEnter() {
        selectedOption = viewModel.storageService().getConnectionModeValue()
    }

    override fun onRefresh() {
        // The field may still be null here when nothing was stored or chosen. The deletion happens
        // before the superclass refresh runs.
        viewModel.deleteConfigsStartingWith(selectedOption)
        super.onRefresh()
    }

    companion object {

        private val TAG =
            WizardStepCableInternetActivation::class.simpleName
    }
}
