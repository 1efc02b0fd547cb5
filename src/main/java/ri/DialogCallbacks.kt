package ri

import android.content.Context
import android.content.DialogInterface
import de.zalriza.android.one.database.models.SmartHomeBase

/** What a smart home device's view asks of the screen that shows it. */
interface DialogCallbacks {
    val context: Context

    fun onDialogDismissed(which: Int)

    fun onError(error: Exception?, tag: String?)

    /** Asks the user to confirm switching [shemeSwitch]; [listener] switches it. */
    fun showToggleConfirmation(shemeSwitch: SmartHomeBase?, listener: DialogInterface.OnClickListener?)
}
