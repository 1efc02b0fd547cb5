package de.zalriza.android.adc.feedback.viewmodel

import auth.IdValidator
import analytics.AnalyticsTracker
import form.FeedbackFormState
import app.dialog.FeedbackFragment.FeedbackMode
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState.Checking
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState.Reachable
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState.Requesting
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState.SupportDataRequestSuccessful
import de.zalriza.android.adc.feedback.viewmodel.FeedbackViewModel.ConnectivityState.Waiting
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FeedbackWithIdViewModel : FeedbackViewModel() {

    override val formState = FeedbackFormState(FeedbackMode.DEFAULT)

    init {
        // Text, login and connectivity changes each re-evaluate the send button or the form state.
        feedbackText.observe(lifecycleRegistry) { onInputChanged(it) }
        isUserLoggedIn.observe(lifecycleRegistry) { onAuthFlagChanged(it) }
        connectivity.observe(lifecycleRegistry) { onStateChanged(it) }
    }

    private fun onInputChanged(s: String) {
        formState.onTextChanged(s)
        updateSendButtonState()
    }

    private fun onAuthFlagChanged(b: Boolean?) = updateSendButtonState()

    private fun onStateChanged(b: ConnectivityState) = refreshFormState()

    override fun onRequestAuthentication() {
        viewModelScope.launch(backgroundContext) {
            val id = authRepository.requestAuthentication()
            onRequestUserPermissionResult(id)
        }
    }

    override fun onRequestUserPermissionResult(granted: Boolean) {
        // A denied permission goes back to Reachable without asking for a support data id.
        if (!granted) return connectivity.m(Reachable)
        connectivity.m(Requesting)
        viewModelScope.launch(backgroundContext) {
            // Any exception from the request, the validation or the form update ends in Checking,
            // so the form only gets an id after validation has passed.
            val nextState = try {
                val cid = authRepository.requestSupportDataId()
                IdValidator.validate(cid)
                formState.applySupportDataId(cid)
                AnalyticsTracker.trackSupportDataIdReceived()
                SupportDataRequestSuccessful(cid)
            } catch (e: Exception) {
                AnalyticsTracker.trackSupportDataIdFailed()
                Checking
            }
            // switch back to Main thread to update LiveData
            withContext(Dispatchers.Main) {
                connectivity.m(nextState)
            }
        }
    }

    override fun onSendSupportDataChange(isChecked: Boolean) {
        supportDataEnabled.m(isChecked)
        if (isChecked) {
            // Turning support data on drops any earlier id before entering Waiting.
            formState.setSupportDataId(null)
            connectivity.m(Waiting)
        } else {
            connectivity.m(Reachable)
        }
    }

    override fun toggleSupportData() {
        // This only ever switches support data on; a value that is already true or still unset is
        // left alone.
        if (supportDataEnabled.value == false) {
            supportDataEnabled.m(true)
        }
    }
}
