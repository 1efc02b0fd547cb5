/*
 * Lays out the scrolling content of a fiber device activation screen in this order: a title, a
 * numbered "before starting" checklist, a button that opens an activation web link, and a timeout
 * hint. Below a divider come a header and the PLOAM password entry. The composable keeps no state
 * of its own. The route passed in goes straight to PloamPasswordWidget, and the widget's save and
 * reset actions are forwarded to the caller's onTextInput and onCallback.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.ButtonVariant as AvmButtonVariant
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.PloamPasswordWidget
import de.zalriza.android.one.utils.UrlHelper
import androidx.compose.material.Divider as fdsDivider
import fds.atoms.FdsHint
import app.internet2.InternetRoute as RouteState
import lists.FdsList
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.FdsH4SemiBold as fdsH4SemiBold
import ui.theme.AvmThemeAccessor

/**
 * onTextInput receives each password the widget saves, and onCallback runs when the widget asks to
 * reset its state.
 */
@Composable
internal fun DeviceActivationScreenContent(
    route: RouteState,
    onCallback: () -> Unit,
    onTextInput: (String) -> Unit
) {
    // Captured during composition because the button's onClick runs outside composition and needs
    // a context to read the link string and open the URL.
    val context = LocalContext.current
    val spacings = AvmThemeAccessor.spacings

    // Padding is applied before verticalScroll, so the side and bottom margins stay fixed while
    // the content scrolls inside them.
    Column(
        modifier = Modifier
            .padding(
                start = spacings.contentSpacing,
                end = spacings.contentSpacing,
                bottom = spacings.contentSpacing
            )
            .verticalScroll(rememberScrollState())
    ) {
        AvmInfoTitleText(
            title = stringResource(R.string.module_fiber_activation_title),
            subtitle = stringResource(R.string.module_wizard_section_need_help)
        )

        fdsH4SemiBold(
            text = stringResource(R.string.module_wizard_header_section_before_starting)
        )

        val steps = listOf(
            stringResource(R.string.module_assistant_fiber_activation_before_item1),
            stringResource(R.string.module_assistant_fiber_activation_before_item2),
            stringResource(R.string.module_assistant_fiber_activation_before_item3)
        )

        FdsList {
            // forEachIndexed gives zero-based indices, so adding one numbers the three items 1, 2
            // and 3.
            steps.forEachIndexed { index, text ->
                FdsNumberedListItem(
                    number = index + 1,
                    text = text
                )
            }
        }

        // Inside onClick the link is read with context.getString, because stringResource can only
        // be called from composable code.
        AvmButton(
            modifier = Modifier
                .padding(top = spacings.sectionSpacing, bottom = spacings.contentSpacing)
                .fillMaxWidth(),
            buttonType = AvmButtonVariant.PRIMARY,
            text = stringResource(R.string.Ext_NCFTP_btn_activate),
            onClick = {
                UrlHelper.openUrl(context, context.getString(R.string.module_assistant_fiber_activation_activation_link))
            },
            icon = 2131231100
        )

        FdsHint(
            modifier = Modifier.padding(vertical = spacings.contentSpacing),
            text = stringResource(R.string.module_assistant_fiber_activation_timeout),
            subText = stringResource(R.string.module_assistant_fiber_activation_timeout_link)
        )

        fdsDivider(Modifier.padding(vertical = spacings.contentSpacing))

        fdsH4SemiBold(
            text = stringResource(R.string.module_wizard_header_section_activation_complete),
            paddings = PaddingValues(vertical = 8.dp)
        )

        // Both callbacks only forward: the widget's saved text goes to onTextInput and its reset
        // request goes to onCallback.
        PloamPasswordWidget(state = route,
            onSavePassword = { onTextInput(it) },
            onResetState = { onCallback() })

        // Adds the theme's bottom spacing below the password widget inside the scrolling column,
        // on top of the column's own bottom padding.
        Spacer(
            modifier = Modifier
                .height(spacings.bottomSpacing)
        )
    }
}
