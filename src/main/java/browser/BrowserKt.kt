package browser

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.fragment.app.Fragment
import de.zalriza.android.fundamentals.logger.Logger
import events.OpenServiceUrlEvent

/**
 * Opens the user interface of the device that [event] names in the browser.
 */
fun openUrlInBrowser(fragment: Fragment, event: OpenServiceUrlEvent) {
    try {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, event.url))
    } catch (e: ActivityNotFoundException) {
        Logger.error("openUrlInBrowser", "No browser for ${event.url}", e)
    }
}
