package wi

import de.zalriza.android.one.database.models.SmartHomeBase
import ri.DialogCallbacks

/** The state of one smart home device's view: the device and the screen that shows it. */
open class BaseViewModel(val device: SmartHomeBase, val callbacks: DialogCallbacks)
