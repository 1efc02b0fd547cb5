/*
 * Base view model for the feedback form. It turns box connectivity results into a
 * ConnectivityState held in LiveData and derives the input, data-sending and support-data flags
 * from that state. It also stores the draft text in FeedbackPrefs. Subclasses supply the form
 * state and the support-data handling. viewActionHandler must be assigned before
 * requestBoxConnectivity runs, and the coroutines launched here run on backgroundContext, so their
 * failures are logged.
 */
package de.zalriza.android.adc.feedback.viewmodel

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import supportdata.AuthRepository
import app.dialog.FeedbackFragment.BoxConnectivity
import app.feedback.FeedbackFormState
import app.feedback.FeedbackPrefs
import app.livedata.LifecycleViewModel
import app.livedata.SingleLiveEvent
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FeedbackViewModel : LifecycleViewModel() {

    sealed class ConnectivityState {
        object Reachable : ConnectivityState()
        object Checking : ConnectivityState()
        object Unknown : ConnectivityState()
        object Requesting : ConnectivityState()
        object Waiting : ConnectivityState()
        data class SupportDataRequestSuccessful(val supportDataId: String) : ConnectivityState()
        data class Unavailable(val onlyLocallyAllowed: Boolean = false) : ConnectivityState()
        object NotSupported : ConnectivityState()
    }

    /**
     * This handler logs every exception from coroutines launched with backgroundContext.
     */
    private val exceptionHandler: CoroutineExceptionHandler = CoroutineErrorHandler(
        CoroutineExceptionHandler
    )
    /**
     * Dispatchers.IO keeps the work off the main thread, which is why LiveData is written with
     * postValue. Uncaught failures are logged by the handler.
     */
    protected val backgroundContext = Dispatchers.IO + exceptionHandler

    val feedbackText = MutableLiveData("")
    private val feedbackHint = MutableLiveData("")
    val busy = MutableLiveData(true)
    val supportDataEnabled = MutableLiveData(false)
    private val sending = MutableLiveData(false)
    private val uploading = MutableLiveData(false)
    val sendButtonEnabled = MutableLiveData(false)
    val inputEnabled = MutableLiveData(true)
    val dataSendingAllowed = MutableLiveData(true)

    // Set the input and data sending flags for the current connectivity state.
    private fun disableSending() {
        inputEnabled.postValue(false)
        dataSendingAllowed.postValue(false)
    }

    /**
     * Besides enabling input, this resets the support-data checkbox to off.
     */
    private fun enableSending() {
        inputEnabled.postValue(true)
        dataSendingAllowed.postValue(false)
        supportDataEnabled.postValue(false)
    }

    /**
     * This is the only helper that sets dataSendingAllowed to true. Because updateSendButtonState
     * requires false, the Unknown and Requesting states keep the send button off even when there
     * is text.
     */
    private fun showInputOnly() {
        inputEnabled.postValue(false)
        dataSendingAllowed.postValue(true)
    }

    val messageEvent = SingleLiveEvent<String>()

    /**
     * Starts as Unknown, one of the states onBoxConnectivityChanged is allowed to overwrite.
     */
    val connectivity = MutableLiveData<ConnectivityState>(ConnectivityState.Unknown)

    /** Form data. Updated whenever any form field changes. */
    abstract val formState: FeedbackFormState

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. In
     * requestBoxConnectivity that exception is logged by the handler.
     */
    lateinit var viewActionHandler: AuthRepository

    /**
     * True only for Reachable, Requesting, Waiting and SupportDataRequestSuccessful.
     */
    fun canSendSupportData(state: ConnectivityState): Boolean =
        state != ConnectivityState.NotSupported &&
                state != ConnectivityState.Checking &&
                state != ConnectivityState.Unknown &&
                state !is ConnectivityState.Unavailable

    /**
     * Same as canSendSupportData but also true for Unknown.
     */
    fun canShowSupportData(state: ConnectivityState): Boolean =
        state != ConnectivityState.NotSupported &&
                state != ConnectivityState.Checking &&
                state !is ConnectivityState.Unavailable

    fun onBoxConnectivityChanged(boxConnectivity: BoxConnectivity) {

        val connectivityState = when (boxConnectivity) {
            BoxConnectivity.REACHABLE -> ConnectivityState.Reachable
            BoxConnectivity.REACHABLE_VIA_HOMENETWORK -> ConnectivityState.Unavailable(true)
            BoxConnectivity.NOT_REACHABLE -> ConnectivityState.Unavailable(false)
            BoxConnectivity.NOT_SUPPORTED -> ConnectivityState.NotSupported
            BoxConnectivity.UNKNOWN -> ConnectivityState.Unknown
        }

        // A new result replaces only an Unavailable, Reachable or Unknown state. For example, if
        // the state is Requesting or NotSupported and the box reports REACHABLE, the report is
        // dropped.
        when (connectivity.value) {
            is ConnectivityState.Unavailable,
            ConnectivityState.Reachable,
            ConnectivityState.Unknown -> connectivity.postValue(connectivityState)
            else -> {
                // Nothing to do.
            }
        }
    }

    /**
     * For example, Reachable, NotSupported and Unavailable enable input and turn data sending and
     * support data off. Checking, Waiting and SupportDataRequestSuccessful fall to disableSending.
     */
    fun refreshFormState() {
        when (connectivity.value) {
            ConnectivityState.Unknown, ConnectivityState.Requesting -> {
                showInputOnly()
            }
            ConnectivityState.Reachable -> {
                enableSending()
            }
            ConnectivityState.NotSupported -> {
                enableSending()
            }
            is ConnectivityState.Unavailable -> {
                enableSending()
            }
            else -> {
                disableSending()
            }
        }
    }

    abstract fun onSendSupportDataChange(isChecked: Boolean)
    abstract fun toggleSupportData()

    open fun onViewVisible() = Unit

    /**
     * Called with the result of a permission request.
     */
    open fun onPermissionResult(granted: Boolean) = Unit

    /**
     * A missing key falls back to the current text, and a null or empty result falls back to
     * defaultMessage. For example, a stored "" yields defaultMessage. Because postValue is used,
     * feedbackText.value keeps its old value until the main thread applies the update.
     */
    fun loadFeedbackText(context: Context, defaultMessage: String) {
        feedbackText.postValue(
            FeedbackPrefs.getPrefs(context).getString("feedbackText", feedbackText.value)
                .takeIf { it.isNullOrEmpty().not() } ?: defaultMessage
        )
    }

    fun clearMessageEvent() {
        messageEvent.clear()
    }

    fun requestBoxConnectivity() {
        viewModelScope.launch(backgroundContext) {
            val boxConnectivity = viewActionHandler.getBoxConnectivity()
            onBoxConnectivityChanged(boxConnectivity)
        }
    }

    fun saveFeedbackText(context: Context, message: String) {
        // This writes the key that loadFeedbackText reads. The core-ktx edit block applies the
        // change asynchronously by default.
        FeedbackPrefs.getPrefs(context).edit {
            putString("feedbackText", message)
        }
    }

    fun updateSendButtonState() {
        // Null counts as allowed here, so the button stays off. For example, text "hi" with
        // dataSendingAllowed true gives false. The value read here can lag behind pending
        // postValue calls.
        sendButtonEnabled.postValue(!feedbackText.value.isNullOrEmpty() && dataSendingAllowed.value == false)
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so a coroutine context finds it as its
     * exception handler. It only logs and does not rethrow.
     */
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("FeedbackViewModel", "Background task failed", exception)
        }
    }

    companion object
}
