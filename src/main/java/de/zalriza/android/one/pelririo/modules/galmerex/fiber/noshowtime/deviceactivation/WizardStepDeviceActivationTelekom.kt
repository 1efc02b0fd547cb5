/*
 * Wizard step for fiber device activation. While the route state is TelekomDeviceActivationState
 * it shows static instructions, and as soon as the state becomes anything else it marks itself
 * completed. The screen builds a numbered list of four instruction strings. Only the first item
 * carries a trailing text field showing the contact string, with a handset icon that opens the
 * dialer with it. Below the list, a footnote row passes the string held in contactNumberPref to
 * UrlHelper as a URL. Unlike the PLOAM password step, render never calls setLoading.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.fiber.noshowtime.deviceactivation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.internet2.RouteState
import stephandler.StepHandler
import app.wizard.WizardStep
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextFieldString
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.utils.UrlHelper
import lists.FdsList
import sections.FdsTitledSection
import app.fds.textviews.FdsNumberedListItem
import app.fds.textviews.FdsBody2SemiBold as FdsText
import ui.theme.AvmThemeAccessor
import kotlin.collections.listOf

class WizardStepDeviceActivationTelekom(private val viewModel: PelriRioViewModel) : WizardStep(
    "GalmeRexModule_route_provider_telekom_fiber_device_activation",
    "ee_screen_provider_telekom_fiber_device_activation"
) {

    @Composable
    override fun render(stepHandler: StepHandler) {
        val moduleState by viewModel.internetRouteState.collectAsStateWithLifecycle()
        // The effect restarts for every new state value; any state that is not
        // TelekomDeviceActivationState, including the first one collected, completes the step at
        // once.
        LaunchedEffect(moduleState) {
            if (moduleState !is RouteState.ProviderModemState.TelekomModemState.TelekomDeviceActivationState) {
                stepHandler.setStepCompleted(true)
            }
        }
        // The screen takes no parameters, so nothing it draws depends on the route state; only the
        // effect above reacts to it.
        TelekomDeviceActivationScreen()
    }
}

/*
 * TELEKOM FIBER CONNECT – Gerätefreischaltung
 *
 * Zweck:
 * - Liefert Schritt-für-Schritt Anweisungen zur Freischaltung
 * - Bietet eine Hotline sowie einen Link zu weiterer Hilfe
 */
@Composable
private fun TelekomDeviceActivationScreen() {
    Column(
        modifier = Modifier
            .padding(horizontal = AvmThemeAccessor.spacings.defaultPadding),
    ) {

        // contactNumber is what the first list item shows and dials, while contactNumberPref is
        // later handed to UrlHelper as the help link's URL.
        val contactNumber = stringResource(R.string.switch_vodafone_space)
        val contactNumberPref = stringResource(R.string.switch_vodafone_warning_title)
        // Captured here because both click handlers in this screen run outside composition and
        // need a context.
        val context = LocalContext.current
        AvmInfoTitleText(
            title = stringResource(R.string.ee_device_activation_title),
        )

        // List of steps
        val items = listOf<String>(
            stringResource(R.string.ee_fiber_techmanual_no_showtime_instruction_2_1),
            stringResource(R.string.ee_fiber_techmanual_no_showtime_instruction_2_2),
            stringResource(R.string.ee_fiber_techmanual_no_showtime_instruction_2_3),
            stringResource(R.string.ee_fiber_techmanual_no_showtime_instruction_2_4)
        )

        FdsList {
            // The zero-based index is passed through so ListItemContent can decide per item
            // whether to render the phone field; for indices 1 to 3 it renders nothing.
            items.forEachIndexed { index, item ->
                FdsNumberedListItem(
                    number = index + 1,
                    text = item,
                    trailingContent = {
                        ListItemContent(index, contactNumber)
                    }
                )
            }
        }

        // Footnote with a link to further help
        FdsTitledSection(
            modifier = Modifier
                .padding(top = AvmThemeAccessor.spacings.sectionSpacing),
            text = stringResource(R.string.ee_device_activation_footnote),
            trailingContent = {
                // Renders a help link with arrow icon
                Row(
                    modifier = Modifier
                        .padding(top = AvmThemeAccessor.spacings.linkSpacing)
                        .clickable {
                            // The whole row, text and icon, is the click target, and the URL
                            // opened is whatever string contactNumberPref holds.
                            UrlHelper.openUrl(
                                context = context,
                                url = contactNumberPref,
                            )
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FdsText(
                        text = stringResource(R.string.ee_ic_device_activation_screen_help_link_text),
                    )

                    // External link icon
                    Icon(
                        modifier = Modifier
                            .size(25.dp)
                            .padding(start = AvmThemeAccessor.spacings.iconSpacing),
                        painter = painterResource(id = R.drawable.avm_ic_arrow_up_arrow_link_24),
                        tint = AvmThemeAccessor.colors.iconTint,
                        contentDescription = null
                    )
                }
            },
        )
    }
}

// Only the first step shows the hotline number with a dial action
@Composable
private fun ListItemContent(index: Int, phoneNumber: String) {
    // Read during composition so the icon's click handler can start the dial activity.
    val context = LocalContext.current

    // index + 1 == 1 holds only for index 0; for example, index 2 (shown as number 3) gets no
    // trailing content.
    if (index + 1 == 1) {
        // onValueChange ignores input, so the field keeps showing phoneNumber even if the user
        // types, while enabled = true still lets it take focus.
        FdsTextFieldString(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = AvmThemeAccessor.spacings.defaultPadding),
            value = phoneNumber,
            onValueChange = { /*empty value change*/ },
            trailingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_phone_handset),
                    contentDescription = null,
                    modifier = Modifier
                        .width(40.dp)
                        .clickable(onClick = {
                            val intent = Intent(Intent.ACTION_DIAL).apply {
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call; startActivity is given no options bundle.
                                data = Uri.parse("tel:$phoneNumber")
                            }
                            ContextCompat.startActivity(context, intent, null)
                        })
                )
            },
            enabled = true
        )
    }
}
