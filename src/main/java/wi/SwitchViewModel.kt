package wi

import de.zalriza.android.one.database.models.SmartHomeBase
import ri.DialogCallbacks

/** The view state of a device with a switch. */
class SwitchViewModel(device: SmartHomeBase, callbacks: DialogCallbacks) : BaseViewModel(device, callbacks)
