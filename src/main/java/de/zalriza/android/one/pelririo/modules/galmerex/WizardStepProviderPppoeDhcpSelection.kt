/*
 * Shows a wizard step where the user picks PPPoE or DHCP as the provider connection protocol. The
 * step class reads the preselected protocol from the view model's internet route state and renders
 * the private screen composable with it. The screen reports that protocol once on start and again
 * on each tap, and the step keeps each report as the pending choice and marks itself completed.
 * When the wizard calls onRefresh, the pending choice goes to the view model.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.mesh.config.ConnectionProtocol
import de.zalriza.android.adc.molecules.InfoTitleText
import de.zalriza.android.one.pelririo.R
import selection.SelectableList
import selection.SelectableListItem.SelectionOptionItem
import theme.AppTheme
import androidx.compose.runtime.collectAsState
import de.zalriza.android.one.pelririo.PelriRioViewModel
import stephandler.StepHandler
import app.internet2.InternetRoute.ProviderSetupRoute.AuthCheckRoute
import app.wizard.WizardStep

@Composable
private fun PppoeDhcpSelectionScreen(
    dhcpFirst: Boolean,
    isPppoeAuthenticationRequired: ConnectionProtocol,
    onPppoeDhcpSelectionSelected: (ConnectionProtocol) -> Unit,
) {
    val context = LocalContext.current
    // The state holds the visible label, not the protocol, so the row lookup below compares
    // titles; rememberSaveable keeps it across configuration changes, and a later change to the
    // passed protocol does not reset it.
    var selectedLabel by rememberSaveable {
        mutableStateOf(context.resolveTypeLabel(isPppoeAuthenticationRequired))
    }

    // Report the initial selection once
    LaunchedEffect(Unit) {
        // This first report stores the preselected protocol in the step and marks the step
        // completed before any tap, so Next works without a new choice.
        onPppoeDhcpSelectionSelected(isPppoeAuthenticationRequired)
    }

    Column(
        modifier = Modifier
            .padding(horizontal = AppTheme.spacings.horizontalPadding)
    ) {
        InfoTitleText(
            title = stringResource(R.string.ee_screen_tooltip_headline),
            subtitle = stringResource(R.string.ee_screen_tooltip_body),
        )

        Spacer(
            modifier = Modifier
                .height(AppTheme.spacings.verticalSpacing)
        )

        // Mesh set products pass true here, which lists DHCP above PPPoE; otherwise PPPoE comes
        // first.
        val options = if (dhcpFirst) {
            listOf(
                SelectionOptionItem(
                    title = stringResource(R.string.ee_screen_headline_dhcp),
                    id = ConnectionProtocol.DHCP,
                ),
                SelectionOptionItem(
                    title = stringResource(R.string.ee_screen_headline_pppoe),
                    id = ConnectionProtocol.PPPoE,
                )
            )
        } else {
            listOf(
                SelectionOptionItem(
                    title = stringResource(R.string.ee_screen_headline_pppoe),
                    id = ConnectionProtocol.PPPoE,
                ),
                SelectionOptionItem(
                    title = stringResource(R.string.ee_screen_headline_dhcp),
                    id = ConnectionProtocol.DHCP,
                )
            )
        }

        // The selected row is found by title, so a DHCP label matches the DHCP row in either
        // order. A tap stores the new title and reports its protocol, falling back to DHCP when
        // the item value is null.
        SelectableList(
            items = options,
            title = null,
            selectedIndex = options.indexOfFirst { it.title == selectedLabel },
            onItemSelected = {
                selectedLabel = it.title
                onPppoeDhcpSelectionSelected((it.value as ConnectionProtocol?) ?: ConnectionProtocol.DHCP)
            }
        )
    }
}

/**
 * Uses the same string resources as the row titles, so the saved label can be matched against the
 * options.
 */
private fun Context.resolveTypeLabel(protocol: ConnectionProtocol): String = when (protocol) {
    ConnectionProtocol.PPPoE -> getString(R.string.ee_screen_headline_pppoe)
    ConnectionProtocol.DHCP  -> getString(R.string.ee_screen_headline_dhcp)
}

class WizardStepProviderPppoeDhcpSelection(
    private val viewModel: PelriRioViewModel
) : WizardStep("GalmeRexModule_route_select_pppoe_dhcp", "ee_screen_provider_select_pppoe_dhcp") {

    // Protocol picked on the screen; handed to the view model in onRefresh().
    private var pendingSelection: ConnectionProtocol? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextEnabled(true)
        val state by viewModel.internetRouteState.collectAsState()
        val isMeshSetProduct = viewModel.isMeshSetProduct
        val selectedProtocol by rememberSaveable {
            // Read once and saved; the route state must be CheckAuthenticationNeededRoute when
            // this step renders, or the cast throws.
            mutableStateOf((state as AuthCheckRoute.CheckAuthenticationNeededRoute).selectedAuthOption)
        }
        PppoeDhcpSelectionScreen(isMeshSetProduct, selectedProtocol) {
            pendingSelection = it
            stepHandler.setCompleted(true)
        }
    }

    override fun onRefresh() {
        // Passes the stored choice to the view model before the base refresh runs; the screen's
        // first report on start has already set it.
        viewModel.selectAuthOption(pendingSelection!!)
        super.onRefresh()
    }
}
