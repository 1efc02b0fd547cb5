package de.zalriza.android.adc.boxsearch.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import de.zalriza.android.adc.boxutils.models.UserData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class OnboardingViewModel : ViewModel() {
    companion object

    var searchStarted = false
    var finished = false

    /**
     * This holds the single running timer. startTimer cancels the previous job first, so callbacks
     * from an earlier search never fire.
     */
    private var timerJob: Job? = null

    private val timerSeconds = 15
    private val wifiSuggestionTimeoutTick = 8
    private val boxSearchTimeoutTick = 15

    private val mutableStepState = MutableStateFlow(OnboardingStep.PROCESS_QR_CODE_DATA)
    val stepState: StateFlow<OnboardingStep> = mutableStepState.asStateFlow()

    enum class OnboardingStep {
        PROCESS_QR_CODE_DATA,
        WIFI_CONNECTED,
        BOX_FOUND,
    }

    var userName = ""

    var setupMeshBeforeRepeater = false

    /** The model of the box found during the onboarding is known. */
    fun onBoxModelFetchCompleted() {
        mutableStepState.value = OnboardingStep.BOX_FOUND
    }

    /**
     * After this, neither timeout callback of startBoxSearchWithTimeout can fire.
     */
    fun onSearchDone() {
        AppLogger.instance.debug("OnboardingViewModel", "onSearchDone()")
        // cancel the timer, so we don't count further seconds
        stopTimer()
    }

    fun showQrCodeProcessing() {
        mutableStepState.value = OnboardingStep.PROCESS_QR_CODE_DATA
    }

    fun startBoxSearchWithTimeout(
        onWifiSuggestionTimeout: () -> Unit,
        onBoxSearchTimeout: () -> Unit,
    ) {
        // Ticks are compared by equality, so each callback fires at most once per timer. If both
        // tick values were equal, only the wifi callback would fire.
        AppLogger.instance.debug("OnboardingViewModel", "startBoxSearchWithTimeout()")
        // each tick is compared against the two timeout ticks
        startTimer { ticks ->
            if (ticks == wifiSuggestionTimeoutTick) {
                AppLogger.instance.debug("OnboardingViewModel", "startBoxSearchWithTimeout() triggers onWifiSuggestionTimeout()")
                onWifiSuggestionTimeout()
            } else if (ticks == boxSearchTimeoutTick) {
                AppLogger.instance.debug("OnboardingViewModel", "startBoxSearchWithTimeout() triggers onBoxSearchTimeout()")
                onBoxSearchTimeout()
            }
        }
    }

    private fun startTimer(onTimeTick: (Int) -> Unit) {
        // make sure the timer was stopped
        stopTimer()
        AppLogger.instance.debug(
            "OnboardingViewModel",
            "startTimer() with timeout of $timerSeconds seconds"
        )
        val timerFlows =
            (0 until timerSeconds + 1).asFlow() // include the timerSeconds value in the range,we want to trigger it, too
                .map {
                    AppLogger.instance.debug(
                        "OnboardingViewModel",
                        "timeout: $it seconds from $timerSeconds seconds past"
                    )
                    // wait one second
                    delay(1000L)

                    // notify listener about the current second
                    onTimeTick(it)
                }
        // The timer runs in viewModelScope, so it also ends when the ViewModel is cleared.
        timerJob = viewModelScope.launch {
            timerFlows.onCompletion {
                // the cause is only set when the flow did not complete normally, e.g. after stopTimer()
                if (it != null) {
                    AppLogger.instance.debug("OnboardingViewModel", "timer was canceled")
                }
            }.collect()
        }
    }

    private fun stopTimer() {
        AppLogger.instance.debug("OnboardingViewModel", "stopTimer()")
        // The job may be null or already finished. Cancelling either has no further effect, so
        // calling this repeatedly is fine.
        timerJob?.cancel()
        timerJob = null
    }

    fun onWifiConnected() {
        mutableStepState.value = OnboardingStep.WIFI_CONNECTED
    }

    // This function takes a list to which the end user has access to and returns the user name
    // of the first found fritz user or the last entry if no fritz user was found.
    fun pickUserName(userList: List<UserData>): String? {
        // This check comes first because last() throws on an empty list.
        if (userList.isEmpty()) {
            return null
        }
        val firstFritzUserIndex = userList.indexOfFirst { it.isFritzUser }
        // indexOfFirst returns -1 when nothing matches. Example: [a, b(fritz), c(fritz)] gives b,
        // and [a, b, c] with no fritz user gives c.
        val userData = if (firstFritzUserIndex > -1) {
            userList[firstFritzUserIndex]
        } else {
            userList.last()
        }
        return userData.userName
    }
}
