/*
 * Wraps one call forwarding entry as a switch row built on StatefulSwitchViewModel, turning the
 * entry's fields into the on/off label, switch value and a descriptive state text. The constructor
 * seeds the base class from isEnabled, locks the switch for the fon1 to fon4 types and registers
 * an observer on the shared uiState stream. Toggling marks the row non-interactive and fires
 * switchStateEvent; the row becomes interactive again only when a SuccessUpdate or ErrorUpdate
 * carrying the same id arrives and applyForwarding swaps in the new entry. onCleared must
 * unregister that observer.
 */
package de.zalriza.android.one.comfort.components.callforwarding

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import de.zalriza.android.one.comfort.LoadState.CallForwardingState
import de.zalriza.android.one.comfort.R
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import kotlinx.coroutines.launch
import toggle.StatefulSwitchViewModel

class CallForwardingListItemViewModel(
    callForwarding: CallForwarding,
    isItemEnabled: Boolean,
    private val switchStateEvent: () -> Unit,
    private val uiState: LiveData<CallForwardingState>?
) : StatefulSwitchViewModel(
    if (callForwarding.isEnabled == true) {
        R.string.on
    } else {
        R.string.off
    },
    isItemEnabled,
    MutableLiveData<Boolean>().apply { postValue(callForwarding.isEnabled) }
) {

    private var callForwarding = callForwarding
    private var itemEnabled: Boolean = isItemEnabled
    private var uiStateObserver: Observer<CallForwardingState>? = null

    init {
        // These rows stay non-toggleable because switchEnabled is set to false once here and
        // nothing in this class sets it back.
        if (FON_TYPES.contains(callForwarding.type)) {
            switchEnabled.setValue(false) // item interactive locked
        }

        // Refresh this item whenever an update for its call forwarding arrives
        viewModelScope.launch {
            // observeForever has no lifecycle owner, so the reference is kept in uiStateObserver
            // and onCleared must remove it. Without that, uiState would keep this view model
            // reachable.
            uiState?.observeForever(Observer<CallForwardingState> { state ->
                when (state) {
                    is CallForwardingState.Loading -> {

                    }
                    is CallForwardingState.Error -> {

                    }
                    is CallForwardingState.SuccessUpdate -> {
                        // Every row sees every update on the shared stream; for example, the row
                        // for id 7 ignores a SuccessUpdate for id 3.
                        if (state.callForwarding.id == getCallForwarding().id) {
                            applyForwarding(state.callForwarding)
                        }
                    }
                    is CallForwardingState.ErrorUpdate -> {
                        // A failed update is applied the same way as a success, so the row shows
                        // whatever entry the error state carries and becomes interactive again.
                        if (state.callForwarding.id == getCallForwarding().id) {
                            applyForwarding(state.callForwarding)
                        }
                    }
                    is CallForwardingState.ErrorUnavailable -> {

                    }
                    is CallForwardingState.Idle -> {

                    }
                    is CallForwardingState.SuccessListLoad -> {

                    }
                }
            }.also { uiStateObserver = it })
        }
    }

    fun getCallForwarding(): CallForwarding {
        return callForwarding
    }

    override fun onCleared() {
        // Removing the observer first stops a late update from calling applyForwarding on a
        // cleared view model.
        uiStateObserver?.let { uiState?.removeObserver(it) }
        uiStateObserver = null
        super.onCleared()
    }

    // Returns the same label choice the constructor makes, but from the current entry, so it
    // changes after applyForwarding.
    fun getEnabledStringRes(): Int = if (callForwarding.isEnabled == true) {
        R.string.on
    } else {
        R.string.off
    }

    // A null number or caller name becomes "?" so the string templates never receive null.
    private fun formatNumber(number: String?): String {
        if (number == null) {
            return "?"
        }
        return number
    }

    // Interaction stays disabled until a matching SuccessUpdate or ErrorUpdate reaches
    // applyForwarding.
    override fun onSwitchChanged(view: View, checked: Boolean) {
        switchChecked.value = checked
        interactive.value = false
        switchStateEvent()
    }

    override fun resolveStateText(context: Context): String {
        // Several types share a template: toPOTS and fon1 to fon4 use the pots text, fromAll and
        // toAny the always text, and toVoIP and toMSN the voip text. Only the number-based
        // branches pass their values through formatNumber.
        when (callForwarding.type) {
            "toPOTS" -> {
                return context.getString(
                    R.string.call_forwarding_setting_pots,
                    callForwarding.callerName
                )
            }
            "toVoIP" -> {
                return context.getString(
                    R.string.call_forwarding_setting_voip,
                    formatNumber(callForwarding.number), formatNumber(callForwarding.callerName)
                )
            }
            "fromAll" -> {
                return context.getString(
                    R.string.call_forwarding_setting_alwayse,
                    callForwarding.callerName
                )
            }
            "fromAnonymous" -> {
                return context.getString(
                    R.string.call_forwarding_setting_no_number,
                    callForwarding.callerName
                )
            }
            "fon1", "fon2", "fon3", "fon4" -> {
                return context.getString(
                    R.string.call_forwarding_setting_pots,
                    callForwarding.callerName
                )
            }
            "fromNumber" -> {
                return context.getString(
                    R.string.call_forwarding_setting_number,
                    formatNumber(callForwarding.number), formatNumber(callForwarding.callerName)
                )
            }
            "toAny" -> {
                return context.getString(
                    R.string.call_forwarding_setting_alwayse,
                    callForwarding.callerName
                )
            }
            "fromNotInPhonebook" -> {
                return context.getString(
                    R.string.call_forwarding_setting_not_in_phonebook,
                    callForwarding.callerName
                )
            }
            "fromNotVIP" -> {
                return context.getString(
                    R.string.call_forwarding_setting_in_phonebook,
                    callForwarding.callerName
                )
            }
            "fromVIP" -> {
                return context.getString(
                    R.string.call_forwarding_setting_vip,
                    callForwarding.callerName
                )
            }
            "fromPB" -> return if (callForwarding.activated == false) {
                context.getString(R.string.call_forwarding_setting_pb_none)
            } else if ("" == callForwarding.displayName) {
                context.getString(R.string.call_forwarding_setting_pb, callForwarding.callerName)
            } else {
                context.getString(
                    R.string.call_forwarding_setting_pb_number,
                    callForwarding.displayName, callForwarding.callerName
                )
            }
            "toMSN" -> {
                return context.getString(
                    R.string.call_forwarding_setting_voip,
                    formatNumber(callForwarding.number), formatNumber(callForwarding.callerName)
                )
            }
            "unknown" -> {
                // Both "unknown" and any unlisted type produce the same "?" text.
                return "?"
            }
            else -> {
                return "?"
            }
        }
    }

    private fun applyForwarding(callForwarding: CallForwarding) {
        // The entry is replaced before the label is recomputed, because getEnabledStringRes reads
        // this.callForwarding.
        this.callForwarding = callForwarding
        stateTextResource.setValue(this.getEnabledStringRes())
        switchChecked.setValue(callForwarding.isEnabled)
        interactive.setValue(true)
    }

    fun getSummary(): String {
        // Joins the entry's fields and itemEnabled with "-", so the result differs whenever
        // applyForwarding brings in an entry with any changed field. itemEnabled keeps its
        // constructor value.
        return callForwarding.id.toString() +
                "-" +
                callForwarding.getMacAddress() +
                "-" +
                callForwarding.isEnabled +
                "-" +
                callForwarding.type +
                "-" +
                callForwarding.number +
                "-" +
                callForwarding.callerName +
                "-" +
                callForwarding.mode +
                "-" +
                callForwarding.description +
                "-" +
                callForwarding.target +
                "-" +
                itemEnabled
    }

    companion object {

        private var TAG: String? = "CallForwardingListItemViewModel"

        /**
         * Lists the types whose switch the constructor locks; resolveStateText gives these the
         * pots text.
         */
        private val FON_TYPES: List<String> = listOf(
            "fon1",
            "fon2",
            "fon3",
            "fon4"
        )
    }
}
