package startup

import app.zaltetia.BoxConnectionMonitor
import app.zaltetia.runBoxScan
import de.zalriza.android.one.OneApplication

/** The main screen starts with a current box: its stored data is loaded at once. */
object BoxStartupHandler {

    fun onBoxAvailable() {
        val context = OneApplication.context ?: return
        BoxConnectionMonitor.getInstance().runBoxScan(context)
    }
}
