/*
 * Shows a wizard step that asks the user to rejoin the device Wi-Fi, and completes the step once
 * the connection is confirmed. Render collects the mesh-set route and the Wi-Fi state from the
 * view model. On each resume of the lifecycle owner, it uses the Wi-Fi state to finish at once,
 * start a waiting job, or clear the loading flag. The stateless composable below draws the title,
 * icon, illustration, text, settings button and hints from those values. Its button sets the
 * reconnecting flag and opens the system Wi-Fi panel, and returning from that panel triggers the
 * resume check.
 */
package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.pelririo.R
import fds.atoms.FdsHint
import app.illustration.IllustrationReconnectToFritzDeviceWifi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import mesh.route.MeshSetRoute
import stephandler.StepHandler
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsBulletListItem
import ui.theme.AvmThemeAccessor
import app.tariff.WifiState
import wifi.views.WifiIconState
import wifi.views.WifiStateIcon
import app.wizard.WizardStep

/**
 * A non-skippable step whose route and screen name are fixed strings handed to WizardStep.
 */
internal class WizardStepMeshSetReconnectToFritzDevice(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    route = "MeshSetModule_route_reconnect_to_fritz_device",
    screenName = "ee_screen_mesh_set_reconnect_to_fritz_device",
    isSkippable = false
) {
    /**
     * Lives on the step object rather than in composition, so it survives recomposition. While
     * non-null it blocks a second wait, and the job resets it to null when it ends, whether it
     * succeeded or timed out.
     */
    private var reconnectJob: Job? = null

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Hides the wizard navigation while this step is shown; the step advances through the
        // setCompleted calls below.
        stepHandler.setNavigationVisible(false)
        val lifecycleOwner = LocalLifecycleOwner.current

        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED.
        val wizardState by viewModel.getMeshSetState().collectAsStateWithLifecycle()
        val connectionState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()
        // Remembered across recompositions. The button click and the waiting job set it; resume
        // checks and job completion clear it.
        var isReconnecting by remember { mutableStateOf(false) }

        // Keyed on connectionState because the observer reads the value captured when it was
        // created. A state change disposes the old observer and adds a new one. If the owner is
        // already resumed, the new observer receives ON_RESUME immediately and re-evaluates.
        DisposableEffect(connectionState, lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Null and DISCONNECTED only stop the spinner, for example when the user
                    // returns from settings without joining any network.
                    when (connectionState) {
                        null -> isReconnecting = false
                        WifiState.DISCONNECTED -> isReconnecting = false
                        // An unrecognised network triggers a bounded wait for the box connection
                        // instead of failing straight away.
                        WifiState.CONNECTED_TO_UNKNOWN_WIFI -> {
                            if (reconnectJob == null) {
                                // Launched in viewModelScope, so the wait outlives this
                                // composition and is not cancelled by onDispose.
                                reconnectJob = viewModel.viewModelScope.launch {
                                    isReconnecting = true

                                    // Wait up to 60 seconds for Wi-Fi
                                    val success = viewModel.awaitBoxConnection(timeout = 60_000L.milliseconds)

                                    if (success) {
                                        // On success, pending Wi-Fi operations are cancelled and
                                        // errors cleared before the step is marked complete.
                                        viewModel.cancelWifiOperations()
                                        isReconnecting = false
                                        viewModel.clearErrors()

                                        stepHandler.setCompleted(completed = true)
                                    } else {
                                        // On timeout, only the spinner is reset. The step stays on
                                        // screen, and the next resume can start a new wait.
                                        isReconnecting = false
                                    }
                                    reconnectJob = null
                                }
                            }
                        }

                        // A known network completes the step immediately, without waiting.
                        WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                            isReconnecting = false
                            viewModel.clearErrors()

                            stepHandler.setCompleted(true)
                        }
                    }
                }
            }

            // add the observer to the lifecycle
            lifecycleOwner.lifecycle.addObserver(observer)

            //When the effect leaves the composition, remove the observer
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // A ToRepeater state shows the model from the view model. Any other state, including one
        // that is not a ReconnectionRoute, shows the fixed name.
        val deviceName = if (wizardState is MeshSetRoute.ReconnectionRoute.ToRepeater){
            viewModel.fritzDeviceModel
        } else {
            "FRITZ!BOX 7590 AX"
        }

        // Falls back to ToRepeater when the state is not a ReconnectionRoute. In that case the
        // fixed device name is shown alongside the repeater texts.
        val route = (wizardState as? MeshSetRoute.ReconnectionRoute)
            ?: MeshSetRoute.ReconnectionRoute.ToRepeater


        // Sets isReconnecting before the settings panel opens, so the spinner is already showing
        // when the user comes back.
        MeshSetReconnectToFritzDevice(deviceName, route, connectionState, isReconnecting) {
            isReconnecting = true
        }

    }

    companion object
}

/**
 * Stateless: every value it shows comes from its parameters, and its only side effect is starting
 * the Wi-Fi settings panel.
 */
@Composable
private fun MeshSetReconnectToFritzDevice(
    foundMesh: String,
    wizardState: MeshSetRoute.ReconnectionRoute,
    connectionState: WifiState?,
    isReconnecting: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val scroll = rememberScrollState()
    val spacings = AvmThemeAccessor.spacings

    Column(
        modifier = Modifier
            .padding(start = spacings.spacingL, end = spacings.spacingL, bottom = spacings.spacingL)
            .fillMaxWidth()
            .verticalScroll(scroll)
    ) {
        // This when has no else branch and covers ToTelbeVia and ToRepeater. A further
        // ReconnectionRoute subtype would need branches here and in displayedText.
        val screenTitle = when(wizardState) {
            MeshSetRoute.ReconnectionRoute.ToTelbeVia ->
                stringResource(R.string.ee_screen_mesh_set_reconnect_to_fritz_device_to_telbevia_title)
            MeshSetRoute.ReconnectionRoute.ToRepeater ->
                stringResource(R.string.ee_screen_mesh_set_reconnect_to_fritz_device_to_repeater_title)
        }

        AvmInfoTitleText(
            title = screenTitle,
            content = {
                val iconState = when {
                    // Loading takes priority, so a known network still shows Loading while a wait
                    // is running.
                    isReconnecting -> WifiIconState.Loading
                    connectionState == WifiState.CONNECTED_TO_KNOWN_WIFI -> WifiIconState.Success
                    else -> WifiIconState.Disabled
                }
                WifiStateIcon(iconState)
            }
        )

        Spacer(modifier = Modifier.padding(top = spacings.spacingS))

        IllustrationReconnectToFritzDeviceWifi(foundMesh)

        Spacer(modifier = Modifier.padding(top = spacings.spacingM))

        val displayedText = when(wizardState) {
            MeshSetRoute.ReconnectionRoute.ToTelbeVia ->
                stringResource(R.string.ee_screen_mesh_set_reconnect_to_fritz_device_to_telbevia_info)
            MeshSetRoute.ReconnectionRoute.ToRepeater ->
                stringResource(R.string.ee_screen_mesh_set_reconnect_to_fritz_device_to_repeater_info)
        }

        Body1Text(
            displayedText,
        )

        Spacer(modifier = Modifier.padding(top = spacings.spacingL))

        // While reconnecting, the button is disabled and shows progress; the check inside onClick
        // repeats that guard.
        FdsButton(
            text = stringResource(id = app.intl.R.string.fds_button_open_settings),
            modifier = Modifier.fillMaxWidth(),
            variant = ButtonVariant.PRIMARY,
            enabled = !isReconnecting,
            showProgress = isReconnecting,
            onClick = {
                if(!isReconnecting) {
                    onClick()
                    // Opens the system Wi-Fi panel; the resume that follows drives the checks in
                    // Render.
                    context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
                }
            }
        )

        Spacer(modifier = Modifier.padding(top = spacings.spacingL))

        // These hint strings come from the wizard core module's resources, not this module's.
        FdsHint(
            content = {
                FdsBulletListItem(stringResource(de.zalriza.android.adc.wizard.core.R.string.ew_connect_to_avm_hint_1))
                FdsBulletListItem(stringResource(de.zalriza.android.adc.wizard.core.R.string.ew_connect_to_avm_hint_2))
            },
        )
    }
}
