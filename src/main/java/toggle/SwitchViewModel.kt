package toggle

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Base for a bound switch: only changes following a user touch reach onSwitchChanged.
 */
abstract class SwitchViewModel(isSwitchEnabled: MutableLiveData<Boolean>,
                               isSwitchChecked: MutableLiveData<Boolean>) : ViewModel() {

    companion object {
        @SuppressLint("ClickableViewAccessibility")
        private fun markTouched(switchViewModel: SwitchViewModel, view: View, event: MotionEvent): Boolean {
            switchViewModel.userTouched = true
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                // Cleared after any click queued for this gesture has run, so a touch that does
                // not toggle leaves no flag behind.
                view.post { view.post { switchViewModel.userTouched = false } }
            }
            // Returning false leaves the touch unconsumed, so the switch still toggles and fires
            // onCheckedChanged.
            return false
        }
    }

    val switchEnabled = isSwitchEnabled
    val switchChecked = isSwitchChecked
    val interactive = MutableLiveData<Boolean>().apply {
        value = true
    }
    @SuppressLint("ClickableViewAccessibility")
    val touchListener = View.OnTouchListener { view, event -> markTouched(this, view, event) }

    /**
     * Invoked when the user interacts with the switch
     */
    abstract fun onSwitchChanged(view: View, checked: Boolean)

    /**
     * Set when the user touches the switch, so that [onCheckedChanged] only
     * forwards changes made by the user.
     */
    private var userTouched = false

    @Suppress("unused")
    fun onCheckedChanged(view: View, checked: Boolean) {
        if (userTouched) {
            // Cleared before forwarding, so one touch lets through exactly one change; later
            // programmatic updates are ignored.
            userTouched = false
            onSwitchChanged(view, checked)
        }
    }
}
