/*
 * Backs one row of a call-forwarding list with a label and switch whose initial state text and
 * switch value come from the forwarding's active flag. Toggling the switch sets its value at once,
 * disables it, and launches a coroutine in this model's own scope. That coroutine sends the new
 * state, updates and saves the forwarding, and re-enables the switch. On any exception it restores
 * the other state, saves it and shows an error dialog.
 */
package de.zalriza.android.one.comfort.viewmodels.callforward

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.annotation.VisibleForTesting
import android.view.View

import de.zalriza.android.branolia2.R
import de.zalriza.android.one.api.ApiProvider
import de.zalriza.android.one.comfort.models.CallForwarding
import de.zalriza.android.one.comfort.viewmodels.tam.TamListItemViewModel
import de.zalriza.android.one.database.CallForwardingPersister
import de.zalriza.android.one.utils.ErrorDialogHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.fundamentals.styleguide.switchview.AbstractSwitchWithLabelViewModel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.u0

/**
 * The initial state text and switch value are derived from the constructor argument, and
 * getStateTextResource repeats the same mapping for updates made after a toggle.
 */
class CallForwardingListItemViewModel(callForwarding: CallForwarding, enabled: Boolean) :
        AbstractSwitchWithLabelViewModel(
                if (callForwarding.isActive()) R.string.state_activ else R.string.state_inactiv,
                enabled,
                MutableLiveData<Boolean>().apply { value = callForwarding.isActive() }), CoroutineScope {

    // Lazy because job and exceptionHandler are declared further down; building the context
    // eagerly during construction would read them before they are assigned.
    override val coroutineContext: CoroutineContext by lazy { job + u0.b() + exceptionHandler }

    private val exceptionHandler = ExceptionHandler(this)

    // Other classes can read this but not replace it; handleSwitchChecked changes this same
    // object's active flag in place.
    var callForwarding = callForwarding
        private set

    private var job: CompletableJob = Job()

    // Part of coroutineContext, so a throwable escaping a coroutine in this scope is logged as a
    // warning with the model's class name instead of being rethrown.
    private class ExceptionHandler(private val model: CallForwardingListItemViewModel) : AbstractCoroutineContextElement(
            CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.warning("NetworkLiveData",
                    "Exception in fragment coroutine (${model.javaClass.simpleName})",
                    exception)
        }
    }

    @VisibleForTesting fun getStateTextResource() =
            if (callForwarding.isActive()) R.string.state_activ else R.string.state_inactiv

    // Cancels the shared job, and with it any coroutine still launched from handleSwitchChecked,
    // before the base class clean-up runs.
    override fun onCleared() {
        if (job.isActive) {
            job.cancel()
        }
        super.onCleared()
    }

    // A null type, "unknown" or any unlisted type gives "?". For "fromPB", the external flag takes
    // precedence over an empty incoming name.
    override fun getLabelText(context: Context): String {
        return callForwarding.type?.let {
            when (it) {
                "fon1", "fon2", "fon3", "fon4", "toPOTS" -> context.getString(R.string.call_forward_to_phone, callForwarding.deflectionToNumber)
                "toVoIP", "toMSN" -> context.getString(R.string.call_forward_to, callForwarding.outgoing, callForwarding.deflectionToNumber)
                // An empty phonebook name means the forwarding refers to an external phonebook
                "fromPB" -> if (callForwarding.external == true) context.getString(R.string.no_related_phonebook_error)
                        else if ("" == callForwarding.incoming) context.getString(R.string.call_forward_from_external_phonebook, callForwarding.deflectionToNumber)
                        else context.getString(R.string.call_forward_from_phonebook, callForwarding.incoming, callForwarding.deflectionToNumber)
                "fromNumber" -> context.getString(R.string.call_forward_from, callForwarding.outgoing, callForwarding.deflectionToNumber)
                "toAny", "fromAll" -> context.getString(R.string.call_forward_from_all, callForwarding.deflectionToNumber)
                "fromAnonymous" -> context.getString(R.string.call_forward_from_anonymous, callForwarding.deflectionToNumber)
                "fromVIP" -> context.getString(R.string.call_forward_from_vip, callForwarding.deflectionToNumber)
                "fromNotVIP" -> context.getString(R.string.call_forward_not_from_vip, callForwarding.deflectionToNumber)
                "unknown" -> "?"
                else -> "?"
            }
        } ?: "?"
    }

    // The switch value and disabled state are set on the calling thread; inside the coroutine
    // postValue is used, which works from whatever thread the dispatcher runs on.
    override fun handleSwitchChecked(view: View, checked: Boolean) {
        switchState.value = checked
        switchEnabled.value = false
        launch {
            try {
                val loginResponse = ApiProvider.api().create(null).execute()

                loginResponse.setCallForwardingActive(callForwarding.getId(), checked)
                // Only reached when the remote call returned without throwing; checked true stores
                // 1 and false stores 0.
                callForwarding.setActive(if (checked) 1 else 0)
                CallForwardingPersister.save(callForwarding)
                stateText.postValue(getStateTextResource())
                switchEnabled.postValue(true)

            } catch (e: Exception) {
                // Revert the local state after a failed request
                callForwarding.setActive(if (checked) 0 else 1)
                // A failed attempt to switch on leaves active at 0 both in memory and in storage.
                CallForwardingPersister.save(callForwarding)
                switchState.postValue(!checked)
                Logger.error(TamListItemViewModel.TAG, "ERROR on request TAM", e)
                ErrorDialogHelper.showError(view.context, e, view)
                // Re-enabled in both the success and failure branches, so either outcome makes the
                // switch usable again.
                switchEnabled.postValue(true)
            }
        }
    }

    companion object
}
