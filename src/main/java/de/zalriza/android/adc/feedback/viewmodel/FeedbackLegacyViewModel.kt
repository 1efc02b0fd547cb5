/*
 * Legacy-mode feedback view model that keeps a FeedbackFormState in step with the shared LiveData:
 * text edits and data-sending flag changes recompute the send button, connectivity changes
 * re-derive the input flags through refreshFormState, and checking the support-data box fetches a
 * Uri in the background.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.dialog.FeedbackFragment.FeedbackMode
import app.feedback.FeedbackFormState
import kotlinx.coroutines.launch

class FeedbackLegacyViewModel : FeedbackViewModel() {

    override val formState = FeedbackFormState(FeedbackMode.LEGACY)

    init {
        // These observers chain: refreshFormState posts dataSendingAllowed, which in turn fires
        // onSupportDataFlagChanged and so updateSendButtonState.
        feedbackText.observe(lifecycleRegistry, Observer(::onFeedbackTextChanged))
        dataSendingAllowed.observe(lifecycleRegistry, Observer(::onSupportDataFlagChanged))
        connectivity.observe(lifecycleRegistry, Observer(::onConnectivityChanged))
    }

    private fun onFeedbackTextChanged(text: String) {
        formState.feedbackText = text
        updateSendButtonState()
    }

    private fun onSupportDataFlagChanged(enabled: Boolean) {
        // The parameter is ignored because updateSendButtonState reads dataSendingAllowed.value
        // itself.
        updateSendButtonState()
    }

    private fun onConnectivityChanged(state: ConnectivityState) {
        refreshFormState()
    }

    override fun onSendSupportDataChange(isChecked: Boolean) {
        if (!isChecked) {
            formState.supportDataUri = null
            supportDataEnabled.postValue(false)
            return
        }

        // If the request throws, the handler in backgroundContext logs it and supportDataEnabled
        // is not posted.
        viewModelScope.launch(backgroundContext) {
            val uri = viewActionHandler.requestSupportDataLegacy()
            formState.supportDataUri = if (uri == Uri.EMPTY) {
                // An empty Uri counts as no support data.
                null
            } else {
                uri
            }
            supportDataEnabled.postValue(formState.supportDataUri != null)
        }
    }

    override fun toggleSupportData() {
        // A null current value posts null.
        supportDataEnabled.postValue(supportDataEnabled.value?.not())
    }
}
