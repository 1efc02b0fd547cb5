package de.zalriza.android.adc.boxsearch.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.SingleLiveEvent
import de.zalriza.android.branolia2.R

/**
 * State of the box search's error screen (BoxSearchHostFragment), shared by the fragments of the
 * activity: the error scenario shown, the button press that answers it, and the requests for the
 * IP input and the onboarding that the screen offers.
 */
class BoxSearchViewModel2 : ViewModel() {

    /** The screen an error scenario is shown on: its texts and what its button does. */
    enum class ErrorScreen(@StringRes val title: Int, @StringRes val message: Int, @StringRes val button: Int) {
        NO_WLAN(R.string.box_search_error_no_wlan_title, R.string.box_search_error_no_wlan_message, R.string.box_search_error_close),
        CONNECTION_INTERRUPTED(R.string.box_search_error_connection_title, R.string.box_search_error_connection_message, R.string.box_search_error_search_again),
        CONNECTION_LIMITED(R.string.box_search_error_limited_title, R.string.box_search_error_limited_message, R.string.box_search_error_search_again),
        NO_BOX(R.string.box_search_error_no_box_title, R.string.box_search_error_no_box_message, R.string.box_search_error_stop),
        NONE(R.string.box_search_error_no_box_title, R.string.box_search_error_no_box_message, R.string.box_search_error_search_again),
    }

    enum class ErrorScenario(val screen: ErrorScreen) {
        NO_BOX_FOUND(ErrorScreen.NO_BOX),
        NO_BOX_FOUND_AFTER_ONBOARDING(ErrorScreen.NO_BOX),
        WIFI_DISABLED(ErrorScreen.NO_WLAN),
        WIFI_DISABLED_AFTER_ONBOARDING(ErrorScreen.NO_WLAN),
        WIFI_LOST_DURING_SEARCH(ErrorScreen.NO_WLAN),
        CONNECTION_LOST_DURING_LOGIN(ErrorScreen.CONNECTION_INTERRUPTED),
        CONNECTION_LIMITED(ErrorScreen.CONNECTION_LIMITED),
    }

    private val errorScenario = MutableLiveData<ErrorScenario>()

    /** The scenario the error screen shows. */
    val currentErrorScenario: LiveData<ErrorScenario> = errorScenario

    /** The scenario whose button was pressed. */
    val errorScenarioEvent = SingleLiveEvent<ErrorScenario>()

    /** A message (string id) shown as a snackbar over the error screen. */
    val messageLiveData = MutableLiveData<Int?>()

    val ipInputRequested = SingleLiveEvent<Unit>()

    val onboardingRequested = SingleLiveEvent<Unit>()

    fun showError(scenario: ErrorScenario) {
        errorScenario.value = scenario
    }

    fun onErrorButtonClicked() {
        errorScenarioEvent.value = errorScenario.value
    }

    fun onIpInputClicked() {
        ipInputRequested.value = Unit
    }

    fun onOnboardingClicked() {
        onboardingRequested.value = Unit
    }
}
