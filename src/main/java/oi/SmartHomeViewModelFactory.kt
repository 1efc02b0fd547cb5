package oi

import de.zalriza.android.one.database.models.SmartHomeBase
import ri.DialogCallbacks
import wi.BaseViewModel
import wi.SwitchViewModel

/** The view model of a device's view: a switch's for a device with a switch, else the plain one. */
class SmartHomeViewModelFactory {

    fun createViewModel(
        viewHolder: SmartHomeViewHolderFactory.SmartHomeViewHolder,
        callbacks: DialogCallbacks,
        device: SmartHomeBase,
        position: Int,
        isDialog: Boolean,
        repository: Any?
    ): BaseViewModel =
        if (device.smartHomeSwitch != null) SwitchViewModel(device, callbacks) else BaseViewModel(device, callbacks)
}
