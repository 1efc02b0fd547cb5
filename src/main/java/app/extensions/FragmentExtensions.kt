/*
 * Opens an event's URL in a browser from a fragment, either directly or through a system chooser,
 * and shows an alert dialog when no activity can handle it.
 */
package app.extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import events.OpenServiceUrlEvent as OpenWebUrlEvent

/**
 * Opens a WebBrowser with the given [OpenWebUrlEvent].
 */
@Suppress("DEPRECATION")
fun Fragment.openWebUrl(event: OpenWebUrlEvent) {

    try {
        Logger.debug("try to open a Webbrowser with url: ${event.url}")
        val intent = Intent(Intent.ACTION_VIEW, event.url)

        // When isDirect is false, the intent is wrapped in a chooser so the user picks the app.
        if (event.isDirect) {
            startActivity(intent)
        } else {
            requireContext().startActivity(
                Intent.createChooser(
                    intent,
                    getString(R.string.all_linkIn_browser)
                )
            )
        }
    } catch (ex: ActivityNotFoundException) {
        Logger.error("FragmentExtension", "No Activity found to show url", ex)
        // The dialog is shown on the UI thread, and only while the fragment still has an activity;
        // if the activity is null, nothing is shown.
        this.activity?.runOnUiThread {
            Logger.error("FragmentExtension", ex.message, ex)
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.aib_dynamicDns_openWeb_failed)
                .setMessage(R.string.all_no_browser_found)
                .setPositiveButton(R.string.all_ok) { _, _ -> }
                .create()
                .show()
        }
    }

}
