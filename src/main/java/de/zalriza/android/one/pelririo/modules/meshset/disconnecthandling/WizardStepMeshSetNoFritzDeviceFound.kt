/*
 * Handles the wizard step where no device was reached over Wi-Fi: the screen asks the user to open
 * the system Wi-Fi panel, and the step checks the connection when the app comes back to the front.
 * Tapping the button sets isReconnecting, which shows a loading header and disables the button. A
 * lifecycle observer, re-created whenever the collected Wi-Fi state changes, acts on the next
 * ON_RESUME while that flag is set. A known network completes the step at once, an unknown one
 * starts a single 60-second awaitBoxConnection wait in the view-model scope, and any other state
 * just ends the reconnecting state.
 */
package de.zalriza.android.one.pelririo.modules.meshset.disconnecthandling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import stephandler.StepHandler
import app.wizard.WizardStep
import de.zalriza.android.one.pelririo.PelriRioViewModel
import app.tariff.WifiState
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import de.zalriza.android.adc.molecules.AvmButton as AdcButton
import de.zalriza.android.adc.molecules.ButtonVariant
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.views.HeaderSectionWithIcon
import de.zalriza.android.one.pelririo.views.Status
import steps.StepFooter
import theme.ThemeAccessor

class WizardStepMeshSetNoFritzDeviceFound(private val viewModel: PelriRioViewModel) :
    WizardStep(
        route = "MeshSetModule_route_no_fritz_device_found",
        screenName = "ee_screen_mesh_set_no_fritz_device_found",
        canGoBackward = false,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        stepHandler.setNextButtonVisible(isVisible = false)
        val lifecycle = LocalLifecycleOwner.current
        // Collection runs only while the lifecycle is at least STARTED, so the value read on
        // ON_RESUME reflects the current connection.
        val wifiState by viewModel.wifiConnectionState.collectAsStateWithLifecycle()
        // True from the settings tap until the resume check decides; it is passed to the screen as
        // isCompleted.
        var isReconnecting by remember { mutableStateOf(false) }
        // Set while the wait for the box connection is running, so only one wait runs at a time.
        var isAwaitingBox by remember { mutableStateOf(false) }

        // Keyed on wifiState so the observer always sees the latest value: a change removes the
        // old observer in onDispose and adds a new one. A newly added observer is brought up to
        // the lifecycle's current state, so if the state changes while resumed and isReconnecting
        // is set, the new observer gets ON_RESUME at once and re-checks.
        DisposableEffect(wifiState, lifecycle) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && isReconnecting) {
                    when (wifiState) {
                        WifiState.CONNECTED_TO_KNOWN_WIFI -> {
                            isReconnecting = false
                            viewModel.clearErrors()
                            stepHandler.setCompleted(completed = true)
                        }

                        WifiState.CONNECTED_TO_UNKNOWN_WIFI -> {
                            // A second resume during a running wait starts no new one.
                            if (!isAwaitingBox) {
                                isAwaitingBox = true
                                // Launched in the view-model scope, not the composition, so the
                                // wait goes on even if this screen leaves composition.
                                viewModel.viewModelScope.launch {
                                    val connected = try {
                                        // 60000 milliseconds is a one-minute limit; the result
                                        // says whether the connection came up in that time.
                                        viewModel.awaitBoxConnection(timeout = 60000L.milliseconds)
                                    } finally {
                                        // Cleared in finally so that even a failing or cancelled
                                        // wait lets a later resume start a new one.
                                        isAwaitingBox = false
                                    }
                                    // Loading ends whatever the outcome; on false the step stays
                                    // open and the button is enabled again.
                                    isReconnecting = false
                                    if (connected) {
                                        viewModel.clearErrors()
                                        stepHandler.setCompleted(completed = true)
                                    }
                                }
                            }
                        }

                        // Still no connection: stop the loading and re-enable the settings
                        // button.
                        WifiState.DISCONNECTED, null -> {
                            isReconnecting = false
                        }
                    }
                }
            }
            lifecycle.lifecycle.addObserver(observer)
            onDispose {
                lifecycle.lifecycle.removeObserver(observer)
            }
        }
        // The flag doubles as the screen's loading state, so the header and button follow the
        // reconnect attempt.
        MeshRepeaterWasNotFoundInWifiScreen(
            wifiState = wifiState,
            isCompleted = isReconnecting,
            onOpenSettings = { isReconnecting = true }
        )
    }

    companion object
}

/**
 * Stateless screen: loading, Wi-Fi state and the settings callback all come from the caller.
 */
@Composable
internal fun MeshRepeaterWasNotFoundInWifiScreen(
    wifiState: WifiState?,
    isCompleted: Boolean,
    onOpenSettings: (() -> Unit),
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .padding(
                start = ThemeAccessor.spacings.screenPadding,
                end = ThemeAccessor.spacings.screenPadding,
                bottom = ThemeAccessor.spacings.screenPadding,
            )
            .fillMaxWidth()
            .verticalScroll(scrollState),
    ) {
        HeaderSectionWithIcon(
            title = stringResource(R.string.feature_mesh_no_connectable_device),
            state = when {
                isCompleted -> Status.Loading
                wifiState == WifiState.CONNECTED_TO_KNOWN_WIFI -> Status.Success
                else -> Status.Warning
            },
        )

        StepFooter(content = ComposableSingletons.hintList)

        Spacer(modifier = Modifier.padding(top = ThemeAccessor.spacings.screenPadding))

        AdcButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.adc_open_wifi_settings),
            buttonType = ButtonVariant.PRIMARY,
            enabled = !isCompleted,
            onClick = {
                onOpenSettings.invoke()

                context.startActivity(Intent(Settings.Panel.ACTION_WIFI))
            },
        )
    }
}
