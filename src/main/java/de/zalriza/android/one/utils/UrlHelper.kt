package de.zalriza.android.one.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.zalriza.android.fundamentals.logger.Logger

object UrlHelper {

    /**
     * Tries to open the provided URL in a new activity.
     *
     * @param context        the context to be used for starting the activity.
     * @param url            the url to open
     * @param onSuccess      what to do if the activity for the url was started.
     * @param onDefaultBrowserPotentiallyMissing what to do if no activity was found to open the url.
     * This might occur, if no browser is installed on the device.
     */
    fun openUrl(context: Context, url: String, onSuccess: () -> Unit = {}, onDefaultBrowserPotentiallyMissing: () -> Unit = {}) {
        try {
            val intent = Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(url))
            // This action replaces the one passed to the constructor, so the intent is a plain
            // ACTION_VIEW for the parsed URI.
            intent.action = Intent.ACTION_VIEW
            context.startActivity(intent)
            // Runs only when startActivity returned without throwing.
            onSuccess()
        } catch (ignored: ActivityNotFoundException) {
            // Nothing is logged here; the caller decides how to report a device without a matching
            // app.
            onDefaultBrowserPotentiallyMissing()
        } catch (e: Exception) {
            // Any other failure is only logged, and neither callback runs.
            Logger.warn("UrlHelper", null, e)
        }
    }

    /**
     * Tries to open the URL stored in the given string resource in a new activity.
     *
     * @param context     the context to be used for starting the activity.
     * @param urlResource the resource location for the URL to open
     */
    fun openUrlFromResource(context: Context, urlResource: Int) {
        // An unknown resource id throws here, outside openUrl's catch.
        val url = context.getString(urlResource)
        openUrl(context, url)
    }
}
