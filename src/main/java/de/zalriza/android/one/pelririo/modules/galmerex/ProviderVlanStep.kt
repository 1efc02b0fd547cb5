/*
 * Wizard step where the user sets VLAN options for the provider connection, starting from the
 * ViewModel's internet route state. Render collects that state and, whenever the route changes,
 * rebuilds the primary ID, secondary ID and switch states from it, then enables or blocks Next.
 * The screen's callbacks write back into these states, and onRefresh passes the final values to
 * the ViewModel before continuing setup.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

import stephandler.StepHandler
import app.internet2.InternetRoute
import app.wizard.WizardStep
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import de.zalriza.android.one.pelririo.PelriRioViewModel

class ProviderVlanStep(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
        "GalmeRexModule_route_provider_vlan",
        "ee_screen_provider_vlan_id",
        canGoBackward = true,
    ) {
    /**
     * User-entered VLAN ID (primary). Null means not set.
     */
    private var vlanId: MutableState<Int?> = mutableStateOf(null)

    /**
     * User-entered VLAN ID (secondary). Null means not set.
     */
    private var secondaryVlanId: MutableState<Int?> = mutableStateOf(null)

    /**
     * Option chosen on the screen. Null means not set.
     */
    private var tagged: MutableState<Boolean?> = mutableStateOf(null)

    /**
     * Whether the VLAN switch is on.
     */
    private var vlanEnabled: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Reads the provider route from the ViewModel and initializes the local state.
     * A required VLAN route starts with the switch on.
     */
    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        stepHandler.setNextVisible(true)
        val providerState = viewModel.internetRouteState.collectAsState()
        // True only for a required or available VLAN route that has auto VLAN; any other route
        // gives false. It is recomputed only when the route value changes.
        val isLockToTagged =
            remember(providerState.value) {
                when (val route = providerState.value) {
                    is InternetRoute.ProviderSetupRoute.VlanRoute.RequiredVlanRoute -> route.hasAutoVlan
                    is InternetRoute.ProviderSetupRoute.VlanRoute.AvailableVlanRoute -> route.hasAutoVlan
                    else -> false
                }
            }
        // The field is reassigned to a state remembered per route, so onRefresh reads the values
        // the screen last edited, and a new route value replaces those edits.
        vlanId =
            remember(providerState.value) {
                mutableStateOf(
                    when (val route = providerState.value) {
                        is InternetRoute.ProviderSetupRoute.VlanRoute.RequiredVlanRoute -> route.vlanId
                        is InternetRoute.ProviderSetupRoute.VlanRoute.AvailableVlanRoute -> route.vlanId
                        else -> null
                    },
                )
            }
        // The secondary ID is seeded from the route's priorityBit.
        secondaryVlanId =
            remember(providerState.value) {
                mutableStateOf(
                    when (val route = providerState.value) {
                        is InternetRoute.ProviderSetupRoute.VlanRoute.RequiredVlanRoute -> route.priorityBit
                        is InternetRoute.ProviderSetupRoute.VlanRoute.AvailableVlanRoute -> route.priorityBit
                        else -> null
                    },
                )
            }
        vlanEnabled =
            remember(providerState.value) {
                // Required routes start with the switch on. An available route starts on only if
                // both values are non-null and non-zero: for example, vlanId 7 with priorityBit 0
                // starts off.
                mutableStateOf(
                    when (val route = providerState.value) {
                        is InternetRoute.ProviderSetupRoute.VlanRoute.RequiredVlanRoute -> true
                        is InternetRoute.ProviderSetupRoute.VlanRoute.AvailableVlanRoute ->
                            route.vlanId.isValidVlanId() && route.priorityBit.isValidVlanId()
                        else -> false
                    },
                )
            }
        // These flags are not keyed on the route, so they keep their first-composition values
        // until the screen's callbacks change them.
        var enabled = remember { mutableStateOf(vlanId.value != null) }
        var secondaryEnabled = remember { mutableStateOf(secondaryVlanId.value != null) }
        // Next is allowed when the switch is off, or when both IDs are reported as on. For
        // example, with the switch on and only the primary ID set, the user cannot proceed.
        stepHandler.setCanProceed(
            !vlanEnabled.value ||
                (enabled.value && secondaryEnabled.value),
        )

        VlanScreen(
            vlanEnabled.value,
            { vlanEnabled.value = it },
            providerState.value is InternetRoute.ProviderSetupRoute.VlanRoute.RequiredVlanRoute,
            isLockToTagged,
            vlanId.value,
            { vlanId, on -> this.vlanId.value = vlanId; enabled.value = on },
            secondaryVlanId.value,
            { secondaryVlanId, on -> this.secondaryVlanId.value = secondaryVlanId; secondaryEnabled.value = on },
            tagged.value,
            { tagged.value = it },
        )
    }

    /**
     * A VLAN ID counts as set when it is present and not zero.
     */
    private fun Int?.isValidVlanId(): Boolean = this != null && this != 0

    override fun onRefresh() {
        // With the switch off, the IDs and tagged are sent as null, whatever was entered.
        if (vlanEnabled.value) {
            viewModel.setVlanSettings(vlanEnabled.value, vlanId.value, secondaryVlanId.value, tagged.value)
        } else {
            viewModel.setVlanSettings(vlanEnabled.value, null, null, null)
        }
        viewModel.continueSetup()
        super.onRefresh()
    }
}
