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
import selectablelist.SelectableList
import selectablelist.SelectableListItem
import textviews.FdsBigIconListItem
import textviews.FdsBulletListItem
import textviews.FdsNumberedListItem
import textviews.FdsText
import textviews.fdsBody2Regular
import textviews.fdsBody2SemiBold
import textviews.fdsH4SemiBold
import ui.theme.AvmThemeAccessor

@Suppress("DEPRECATION")
@Composable
private fun CableInternetActivationScreen(
    content: @Composable ColumnScope.() -> Unit,
) {
    // content keeps its ColumnScope receiver, so callers can use column modifiers inside the
    // scaffold.
    WizardPageScaffold {
        content()
    }
}

@Suppress("DEPRECATION")
@Composable
private fun O2InternetActivationView(
    type: ConnectionMode? = null,
    onSelected: (ConnectionMode) -> Unit,
) {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_o2_alt),
        )
        val spacings = AvmThemeAccessor.spacings
        Spacer(
            modifier = Modifier.padding(top = spacings.medium),
        )

        // Order matters: index 0 is the default when type is null. Every option sets a value,
        // which is why the value!! calls below cannot fail on this list.
        val items = listOf(
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone),
                value = ConnectionMode.TELEPHONE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone_hint_o2),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_online),
                value = ConnectionMode.ONLINE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_online_hint_o2),
            )
        )
        // A mode without a matching option throws instead of falling back to the first one
        val selectedIndex = type?.let {
            // For example, type ONLINE gives index 1.
            items.indexOf(items.first { it.value == type })
        } ?: 0
        // This runs during composition, so it fires on every recomposition, not only on a tap. It
        // hands the caller the shown mode even if the user never touches the list; with type null
        // it reports TELEPHONE, the first option.
        onSelected.invoke(items[selectedIndex].value!!)

        // The highlighted index here comes only from type. A tap is reported through onSelected,
        // and the selectedIndex passed in on the next composition follows it only when the caller
        // feeds the new mode back as type.
        SelectableList(
            list = items,
            title = null,
            selectedItemIndex = selectedIndex,
            onSelected = { type ->
                onSelected.invoke(type.value!!)
            }
        )
    }
}

@Suppress("DEPRECATION")
@Composable
private fun ZiggoInternetActivationView(
    type: ConnectionMode? = null,
    onSelected: (ConnectionMode) -> Unit,
) {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_ziggo),
        )
        val spacings = AvmThemeAccessor.spacings
        Spacer(
            modifier = Modifier.padding(top = spacings.medium),
        )

        // Same rules as the O2 list: index 0 is the null default and every option carries a value.
        // Only this list offers APP.
        val items = listOf(
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone),
                value = ConnectionMode.TELEPHONE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_telephone_hint_ziggo),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_connection_mode_option_online),
                value = ConnectionMode.ONLINE,
                description = stringResource(id = R.string.initialbox_setup_connection_mode_option_online_hint_ziggo),
            ),
            SelectableListItem.SelectionOptionItem(
                title = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_app),
                value = ConnectionMode.APP,
                description = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_app_hint),
            )
        )
        // A mode without a matching option throws instead of falling back to the first one
        val selectedIndex = type?.let {
            items.indexOf(items.first { it.value == type })
        } ?: 0
        // This runs on every recomposition and reports the shown mode even without a tap; with
        // type null it reports TELEPHONE, and with type APP it reports APP from index 2.
        onSelected.invoke(items[selectedIndex].value!!)

        SelectableList(
            list = items,
            title = null,
            selectedItemIndex = selectedIndex,
            onSelected = { type ->
                onSelected.invoke(type.value!!)
            }
        )

        FdsHint(
            modifier = Modifier.padding(top = spacings.extraLarge),
            title = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_hint),
            content = {
                val context = LocalContext.current
                Row(
                    modifier = Modifier
                        .padding(top = spacings.small)
                        .clickable {
                            // The link is read with context.getString because stringResource is
                            // composable and cannot be called inside a click lambda. The context
                            // comes from the content block above.
                            UrlHelper.openUrlWithDefaults(
                                context,
                                context.getString(R.string.setup_setup_galmerex_activation_zigo_hint_link)
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    fdsBody2SemiBold(
                        text = stringResource(id = R.string.initialbox_setup_galmerex_activation_zigo_hint_link_text),
                        textColor = AvmThemeAccessor.colors.textPrimary
                    )
                    // Padding comes after size, so the total stays 25 dp and the arrow is drawn
                    // xxSmall narrower inside it.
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
 * This view takes no parameters and reports no mode. The page only shows provider text and an
 * icon.
 */
@Suppress("DEPRECATION")
@Composable
private fun VodafoneExKdgInternetActivationView() {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_kdg),
        )
        // This intro string is shared with the NetCologne and Pyur views, so editing it changes
        // all three screens.
        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            textColor = FdsText.Defaults.subTextColor
        )
        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_kdg_how_it_works_step1
            ),
            below = {
                FdsBigIconListItem(
                    painterId = R.drawable.ic_telephone24,
                )
            }
        )
    }
}


/**
 * Both strings come from the caller. Each appears in a read-only field and is copied verbatim by
 * its icon.
 */
@Suppress("DEPRECATION")
@Composable
private fun GenericAndOtherInternetActivationView(
    supportPhoneNumber: String,
    supportUrlText: String
) {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_alt_credentials_text),
        )

        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_generic_intro),
            textColor = FdsText.Defaults.subTextColor
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works))

        // Click lambdas are not composable and cannot read a CompositionLocal, so the clipboard
        // manager is taken once here and captured by both copy icons.
        val clipboardManager = LocalClipboardManager.current

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step1
            ),
            below = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.extraSmall)
                        .fillMaxWidth(),
                    value = supportUrlText,
                    onValueChange = { },
                    trailingIcon = {
                        Icon(
                            modifier = Modifier
                                .width(40.dp)
                                .clickable {
                                    // This copies the same string the field shows, as plain text
                                    // with no styling, so the copied text always matches the
                                    // display.
                                    clipboardManager.setText(AnnotatedString(supportUrlText))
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
                    textColor = FdsText.Defaults.subTextColor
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

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step2
            ),
            below = {
                FdsTextFieldString(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.extraSmall)
                        .fillMaxWidth(),
                    value = supportPhoneNumber,
                    onValueChange = { },
                    trailingIcon = {
                        Icon(
                            modifier = Modifier
                                .width(40.dp)
                                .clickable {
                                    // This copies exactly the supportPhoneNumber shown in the
                                    // field above.
                                    clipboardManager.setText(AnnotatedString(supportPhoneNumber))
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
                    textColor = FdsText.Defaults.subTextColor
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

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_generic_how_it_works_step3
            ),
            below = {
                FdsBigIconListItem(
                    painterId = R.drawable.ic_arrow_down24,
                )
            }
        )
    }
}

/**
 * supportPhoneNumber is only displayed here. Dialing uses the resource number read below.
 */
@Suppress("DEPRECATION")
@Composable
private fun VodafoneExUnityMediaInternetActivationView(
    supportPhoneNumber: String,
    supportUrlText: String
) {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media),
        )

        Spacer(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.tiny),
        )

        // One lookup serves both the step 1 text and the call button, so the number shown and the
        // number dialed stay the same. The button dials this resource, not supportPhoneNumber.
        val phoneNumber = stringResource(id = R.string.setup_galmerex_activation_vodafone_ex_unity_media_phone_number)

        FdsNumberedListItem(
            count = 1,
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step1,
                phoneNumber
            ),
        )

        FdsNumberedListItem(
            count = 2,
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2
            ),
            below = {
                Column {
                    // These fields have no copy icon, unlike the generic view. readOnly with an
                    // empty onValueChange means the text always equals the parameter.
                    FdsTextFieldString(
                        modifier = Modifier
                            .padding(top = AvmThemeAccessor.spacings.extraSmall)
                            .fillMaxWidth(),
                        value = supportUrlText,
                        label = stringResource(
                            id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_step2_step1_hint
                        ),
                        onValueChange = { },
                        readOnly = true,
                    )

                    FdsTextFieldString(
                        modifier = Modifier
                            .padding(
                                top = AvmThemeAccessor.spacings.xxSmall,
                                bottom = AvmThemeAccessor.spacings.xxSmall,
                            )
                            .fillMaxWidth(),
                        value = supportPhoneNumber,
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
                        textColor = FdsText.Defaults.subTextColor
                    )
                }
            }
        )

        // This is captured during composition because the onClick lambda cannot read LocalContext
        // itself.
        val context = LocalContext.current
        AvmButton(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.tiny)
                .fillMaxWidth(),
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_call_button),
            icon = R.drawable.ic_telephone24,
            iconSide = Side.LEFT,
            variant = ButtonVariant.PRIMARY,
            onClick = {
                PhoneDialer.dialNumber(context, phoneNumber)
            }
        )

        // The eval_hint string is shared naming with the intro used by the other cable views;
        // check those screens before editing it.
        FdsHint(
            modifier = Modifier.padding(top = AvmThemeAccessor.spacings.extraLarge),
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_how_it_works_bottom_hint
            ),
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_hint)
        )
    }
}

/**
 * This view has no parameters and reports no mode, like the Pyur and Vodafone ex KDG views.
 */
@Suppress("DEPRECATION")
@Composable
private fun NetCologneInternetActivationView() {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_netcologne),
        )

        // This intro string is shared with the Vodafone ex KDG and Pyur views.
        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            textColor = FdsText.Defaults.subTextColor
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_netcologne_how_it_works_step1
            ),
            below = {
                FdsBigIconListItem(
                    painterId = R.drawable.ic_help24,
                )
            }
        )
    }
}

/**
 * This view has no parameters and reports no mode; its layout matches the NetCologne view apart
 * from the step text.
 */
@Suppress("DEPRECATION")
@Composable
private fun PyurInternetActivationView() {
    Column {
        AvmInfoTitleText(
            headline = stringResource(id = R.string.initialbox_setup_alt_credentials_headline),
            body = stringResource(id = R.string.initialbox_setup_galmerex_activation_pyur),
        )

        // This intro string is shared with the Vodafone ex KDG and NetCologne views.
        fdsBody2Regular(
            text = stringResource(id = R.string.initialbox_setup_galmerex_activation_vodafone_ex_unity_media_eval_intro),
            textColor = FdsText.Defaults.subTextColor
        )

        fdsH4SemiBold(text = stringResource(id = R.string.initialbox_setup_how_it_works))

        FdsBulletListItem(
            title = stringResource(
                id = R.string.initialbox_setup_galmerex_activation_pyur_how_it_works_step1
            ),
            below = {
                FdsBigIconListItem(
                    painterId = R.drawable.ic_help24,
                )
            }
        )
    }
}
