/*
 * Shows a wizard step that lets the user re-add a Wi-Fi network whose SSID and password come from
 * the view model's current route. Render reads the route and the Wi-Fi state, resets per-entry
 * state once after onEnter, and on retry starts suggestNetwork on an IO scope. suggestNetwork
 * waits until ten seconds after the credentials were saved, then suggests the network in a way
 * chosen by SDK level. On API 30 and up it waits on a mutex that the activity result callback
 * releases. The outcome returns through onStartResult, which moves the wizard on only when the
 * result is true.
 */
package de.zalriza.android.one.pelririo.modules.wifi

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsHelper
import app.tariff.WifiState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.WifiSuggestion
import de.zalriza.android.fundamentals.utils.WifiSuggestion.SaveWifiContract
import de.zalriza.android.fundamentals.utils.WifiSuggestion.WifiSaveResult as SaveWifiResult
import de.zalriza.android.one.pelririo.PelriRioViewModel
import de.zalriza.android.one.network.trafficBinding.TrafficBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull
import app.wifi.module.WifiModuleRoute
import stephandler.StepHandler
import app.util.SystemBarsHelper
import app.wizard.WizardStep

/**
 * A wizard step bound to one PelriRioViewModel; its three private fields outlive recompositions,
 * and pendingInit links a fresh start of the step to onEnter.
 */
class WizardStepWifiReconnect(
    private val viewModel: PelriRioViewModel,
) : WizardStep(
    "WifiModule_route_reconnect",
    "ee_screen_wifi_credentials_reconnect",
    false,
    false,
    false,
    false,
    false,
    false,
    false,
) {

    companion object

    /**
     * Links the coroutine in suggestNetwork to the launcher callback in Render: the coroutine
     * locks it twice, and the callback's unlock lets the second lock through.
     */
    private val mutex: Mutex = Mutex()
    /**
     * Written by the launcher callback before it unlocks the mutex, so suggestNetwork reads this
     * attempt's result after its second lock; cleared on each fresh entry.
     */
    private var lastSuggestionResult: Boolean? = null

    /**
     * Set again on every entry, so the next Render clears results from an earlier visit and hides
     * the Next button once.
     */
    private var pendingInit: Boolean = true

    override fun onEnter() {
        super.onEnter()
        pendingInit = true
    }

    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Back navigation is disabled on every render.
        stepHandler.setCanGoBackward(false)

        val screenState = viewModel.states.collectAsStateWithLifecycle()

        val wifiState = viewModel.wifiConnectionState
            .collectAsStateWithLifecycle().value

        // Only the two connected states count; this feeds the screen's retry timer flag, not the
        // suggestion logic.
        val isConnectedToLan = wifiState == WifiState.CONNECTED_TO_KNOWN_WIFI || wifiState == WifiState.CONNECTED_TO_UNKNOWN_WIFI

        // Both route types carry the same three values; any other route is handed to
        // unexpectedState.
        val (ssid, password, saveTimestamp) = when (val route = screenState.value) {
            is WifiModuleRoute.WifiCredentialsRoute.ReconnectPage -> Triple(route.ssid, route.password, route.wifiCredentialsSavedTimestamp)
            is WifiModuleRoute.WifiStepRoute.ReconnectRoute -> Triple(route.ssid, route.password, route.wifiCredentialsSavedTimestamp)
            else -> unexpectedState(this, route)
        }

        val view = LocalView.current
        val context = LocalContext.current
        // Runs suggestNetwork's delay and mutex waits off the main thread; the scope belongs to
        // this composition, so leaving it cancels a pending suggestion.
        val scope = rememberCoroutineScope { Dispatchers.IO }

        // Passed to the screen as isCurrentlyConnected: null before any attempt, then the mapped
        // outcome.
        var finalSuggestionResult by remember { mutableStateOf<Boolean?>(null) }
        var isSuggestionActive by remember { mutableStateOf<Boolean>(false) }
        // The result Intent is mapped to a SaveWifiResult and then to a Boolean. That value goes
        // into both the Compose state and lastSuggestionResult before the unlock, so the waiting
        // coroutine sees it. The isLocked check avoids unlocking a mutex that nobody holds.
        val saveWifiLauncher = rememberLauncherForActivityResult(
            contract = SaveWifiContract(),
            onResult = { result: Intent? ->
                val newValue = SaveWifiContract.parseSaveResult(result)
                Logger.instance.log("WizardStepWifiReconnect", "Network suggestion status: ${newValue.name}")
                finalSuggestionResult = handleSuggestionStatus(newValue)
                lastSuggestionResult = finalSuggestionResult
                if (mutex.isLocked) mutex.unlock()
            }
        )

        // Runs only on the first composition after onEnter, because the flag is cleared at once;
        // later recompositions keep their state.
        if (pendingInit) {
            pendingInit = false
            stepHandler.setNextButtonVisible(false)

            finalSuggestionResult = null
            isSuggestionActive = false
            lastSuggestionResult = null
        }

        // The view model must already hold a connected client here; a null value throws.
        val network = viewModel.connectedTo!!

        // Called from the IO coroutine. A null outcome (API 29 or the settings fallback) becomes
        // false, so only API 30 and up with SUCCESS or ALREADY_EXISTS moves the wizard on.
        fun onStartResult(
            suggestionResult: Boolean?
        ) {
            logWithBoolMessage("WizardStepWifiReconnect", suggestionResult, "Network##added")
            SystemBarsHelper.showSystemBars(view)
            isSuggestionActive = false
            finalSuggestionResult = suggestionResult ?: false

             // The wizard moves on to the polling page on the main thread (this runs on IO).
             if (finalSuggestionResult!!) view.post {
                 viewModel.resetState()
                 stepHandler.goToNextStep(false)
             }
        }

        fun startSuggestion() {
            // Taps are ignored while an attempt runs, so this launches at most one suggestNetwork
            // coroutine at a time.
            if (isSuggestionActive) {
                return
            }
            isSuggestionActive = true
            // Bars stay hidden for the attempt and are shown again in onStartResult.
            SystemBarsHelper.hideSystemBars(view)

            suggestNetwork(
                scope = scope,
                context = context,
                ssid = ssid,
                password = password,
                saveTimestamp = saveTimestamp,
                saveWifiLauncher = saveWifiLauncher,
                onSuggestionFinished = { result -> onStartResult(result) }
            )
        }


        WifiReconnectScreen(
            currentSsidTitle = ssid,
            currentSsidSubtitle = password,
            connectedClient = network,
            onRetry = {
                startSuggestion()
            },
            isCurrentlyConnected = finalSuggestionResult,
            isReconnecting = isSuggestionActive,
            isRetryingTimerActive = isConnectedToLan
        )

    }



    /**
     * SUCCESS and ALREADY_EXISTS both count as saved; FAILED and UNKNOWN are reported to analytics
     * and count as not saved.
     */
    private fun handleSuggestionStatus(status: SaveWifiResult): Boolean {
        return when (status) {
            SaveWifiResult.SUCCESS,
            SaveWifiResult.ALREADY_EXISTS -> true

            SaveWifiResult.FAILED,
            SaveWifiResult.UNKNOWN -> {
                AnalyticsHelper.logException(Exception("WizardStepWifiReconnect wifiSuggestion failed with result ${status.name} "))
                false
            }
        }
    }

    private fun startWifiSettings(context: Context) {
        // Used below API 29, where the user has to join the network by hand in the system
        // settings.
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        context.startActivity(intent)
    }

    /**
     * Suggests the network to the smartphone.
     *
     * @param onSuggestionFinished receives whether the credentials were saved, or null where the
     * outcome is not known (API 29 and the fallback to the Wi-Fi settings)
     */
    private fun suggestNetwork(
        scope: CoroutineScope,
        context: Context,
        ssid: String,
        password: String,
        saveTimestamp: Long,
        saveWifiLauncher: ManagedActivityResultLauncher<Pair<String, String>, Intent?>,
        onSuggestionFinished: (Boolean?) -> Unit
    ) {
        scope.launch {
            TrafficBinder.release(context)
            val waitingTimeMs = 10_000L
            val timeoutMs = 30_000L
            // Example: credentials saved 4,000 ms ago leave 6,000 ms to wait; credentials saved
            // 12,000 ms ago give a negative value and no delay.
            val elapsed = System.currentTimeMillis() - saveTimestamp
            val remainingToSettle = waitingTimeMs - elapsed
            if (remainingToSettle > 0) delay(remainingToSettle)

            // API 29 and the fallback report null, since their outcome is not observed here.
            when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.Q -> {
                    WifiSuggestion.suggestWifiApi29(context, ssid, password)
                    onSuggestionFinished(null)
                }

                in Build.VERSION_CODES.R..Int.MAX_VALUE -> {
                    // Held until the launcher result unlocks it, so the second lock below waits for the result
                    mutex.lock()
                    val credentialsSaved = try {
                        WifiSuggestion.suggestWifiApi30(
                            ssid = ssid,
                            password = password,
                            saveWifiLauncher = saveWifiLauncher
                        )

                        withTimeoutOrNull(timeoutMs) {
                            mutex.lock()
                            lastSuggestionResult
                        }
                    } finally {
                        // On success this releases the second lock; after a timeout or cancellation it
                        // releases the first one, if it is still held.
                        if (mutex.isLocked) mutex.unlock()
                    }
                    // A timeout makes withTimeoutOrNull return null, which reaches the callback as
                    // false, the same as a failed save.
                    onSuggestionFinished(credentialsSaved == true)
                }

                else -> {
                    startWifiSettings(context)
                    onSuggestionFinished(null)
                }
            }
        }
    }

}
