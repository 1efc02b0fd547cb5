/*
 * Feedback view model that tracks the form text, the data-sending flag and the connectivity state,
 * and fetches a support data id. Observers registered at construction send text changes to the
 * form state, and text or flag changes refresh the send button. Connectivity changes refresh the
 * form. When the view becomes visible, authentication is requested off the main thread. A denial
 * marks the form Reachable; a grant fetches, validates and stores an id, then posts the resulting
 * state back on Main. The support data checkbox either clears the stored id and waits, or returns
 * to Reachable.
 */
package de.zalriza.android.adc.feedback.viewmodel

import core.IdValidator
import analytics.AnalyticsTracker
import app.feedback.FeedbackFormState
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
        feedbackText.observe(lifecycleRegistry) { onInputChanged(it) }
        dataSendingAllowed.observe(lifecycleRegistry) { onAuthFlagChanged(it) }
        connectivity.observe(lifecycleRegistry) { onStateChanged(it) }
    }

    private fun onInputChanged(s: String) {
        formState.onTextChanged(s)
        updateSendButtonState()
    }

    private fun onAuthFlagChanged(allowed: Boolean?) = updateSendButtonState()

    private fun onStateChanged(state: ConnectivityState) = refreshFormState()

    override fun onViewVisible() {
        viewModelScope.launch(backgroundContext) {
            val granted = viewActionHandler.requestAuthentication()
            withContext(Dispatchers.Main) { onPermissionResult(granted) }
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        // A denial skips the id request entirely and leaves the form Reachable.
        if (!granted) return connectivity.setValue(Reachable)
        connectivity.setValue(Requesting)
        viewModelScope.launch(backgroundContext) {
            // Any exception from fetching, validating or applying the id is tracked as a failure
            // and falls back to Checking. On success the id is stored in the form state before the
            // success state is built.
            val nextState = try {
                val supportDataId = viewActionHandler.requestSupportDataId()
                IdValidator.validate(supportDataId)
                formState.applySupportDataId(supportDataId)
                AnalyticsTracker.trackSupportDataIdReceived()
                SupportDataRequestSuccessful(supportDataId)
            } catch (e: Exception) {
                AnalyticsTracker.trackSupportDataIdFailed()
                Checking
            }
            // switch back to Main thread to update LiveData
            withContext(Dispatchers.Main) {
                connectivity.setValue(nextState)
            }
        }
    }

    override fun onSendSupportDataChange(isChecked: Boolean) {
        supportDataEnabled.setValue(isChecked)
        if (isChecked) {
            // Turning support data on drops any previously applied id.
            formState.setSupportDataId(null)
            connectivity.setValue(Waiting)
        } else {
            connectivity.setValue(Reachable)
        }
    }

    override fun toggleSupportData() {
        // This only switches the flag on: a true or null value is left unchanged.
        if (supportDataEnabled.value == false) {
            supportDataEnabled.setValue(true)
        }
    }
}
