/*
 * Backs one answering-machine row with an on/off switch, starting from the given Tam. While its
 * viewModelScope is alive it listens to the shared uiState stream. Success and error updates that
 * carry a Tam with the same index replace the stored Tam and repost the label, checked state and
 * interactivity. Flipping the switch shows the new value, locks the row and fires
 * switchStateEvent, so the row stays locked until an update for its index arrives.
 */
package de.zalriza.android.one.comfort.components.tam

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import de.zalriza.android.one.comfort.LoadState
import de.zalriza.android.one.commondata.models.telephony.Tam
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import toggle.StatefulSwitchViewModel

class TamListItemViewModel(
    tam: Tam,
    private val isItemEnabled: Boolean,
    private val switchStateEvent: () -> Unit,
    private val uiState: LiveData<LoadState.TamState>?,
) : StatefulSwitchViewModel(
    if (tam.isEnabled) R.string.tam_row_enabled else R.string.tam_row_disabled,
    isItemEnabled,
    MutableLiveData<Boolean>().also { it.value = tam.isEnabled },
) {

    // Replaced on each matching update, so getTam, describe and the labels always read the latest
    // state.
    private var tam = tam

    init {
        // observeForever has no lifecycle owner, so this coroutine keeps it only until the scope
        // is cancelled, and the finally block removes it; without that the shared LiveData would
        // keep every row alive.
        viewModelScope.launch {
            val observer = Observer<LoadState.TamState> { tamState -> handleState(tamState) }
            uiState?.observeForever(observer)
            try {
                awaitCancellation()
            } finally {
                uiState?.removeObserver(observer)
            }
        }
    }

    private fun handleState(tamState: LoadState.TamState) {
        when (tamState) {
            is LoadState.TamState.SuccessUpdate -> {
                forwardIfSameIndex(tamState.tam)
            }
            is LoadState.TamState.ErrorUpdate -> {
                // Error updates also rebind, so the switch falls back to the reported state and
                // unlocks.
                forwardIfSameIndex(tamState.tam)
            }
            else -> {
            }
        }
    }

    // Only the row showing the answering machine with the same index reacts to the update
    private fun forwardIfSameIndex(tam: Tam) {
        if (tam.index == this.tam.index) {
            bindTam(tam)
        }
    }

    private fun bindTam(tam: Tam) {
        this.tam = tam
        // postValue hands the update to the main thread, so a call from any thread is allowed.
        stateTextResource.postValue(getStateLabelRes())
        switchChecked.postValue(tam.isEnabled)
        interactive.postValue(true)
    }

    override fun resolveStateText(context: Context): String {
        return tam.name
    }

    fun getStateLabelRes(): Int {
        return if (tam.isEnabled) {
            R.string.tam_row_enabled
        } else {
            R.string.tam_row_disabled
        }
    }

    // Joins the fields with "-" in a fixed order; for example, index 0 named Home gives
    // "0-Home-…".
    fun describe(): String {
        val description = StringBuilder()
        description.append("${tam.index}")
        description.append("-")
        description.append(tam.name)
        description.append("-")
        description.append(tam.getMacAddress())
        description.append("-")
        description.append(tam.isRecording)
        description.append("-")
        description.append(tam.isEnabled)
        description.append("-")
        description.append(tam.sequence)
        description.append("-")
        description.append(isItemEnabled)
        return description.toString()
    }

    fun getTam(): Tam {
        return tam
    }

    override fun onSwitchChanged(view: View, checked: Boolean) {
        switchChecked.value = checked
        interactive.value = false
        switchStateEvent()
    }

    companion object {
        private var TAG: String = "TamListItemViewModel"
    }
}
