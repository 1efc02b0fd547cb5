/*
 * Opens the companion smart home app if it is installed and otherwise sends the user to its store
 * page. getSmartHomeIntent chooses the target, and openSmartHomeLink launches it and shows a
 * dialog when nothing can handle it.
 */
package de.zalriza.android.one.timeline

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R

object SmartHomeLinkHelper {

    private const val TAG = "SmartHomeLinkHelper"

    @JvmStatic
    fun getSmartHomeIntent(context: Context): Intent {
        val launchIntent = context.packageManager.getLaunchIntentForPackage("de.zalriza.android.smarthome")
        if (launchIntent != null) {
            return launchIntent
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=de.zalriza.android.smarthome")
        // Pinning the intent to the store package keeps browsers from handling the link, so
        // without that app startActivity throws ActivityNotFoundException.
        intent.setPackage("com.android.vending")
        return intent
    }

    @JvmStatic
    fun openSmartHomeLink(context: Context) {
        // Logged before launching, so it is counted even when the launch fails.
        AnalyticsHelper.logEvent("sh_link_opened")
        try {
            context.startActivity(getSmartHomeIntent(context))
        } catch (exception: ActivityNotFoundException) {
            AlertDialog.Builder(context)
                .setTitle(R.string.timeline_no_playstore_app_dialog_title)
                .setMessage(R.string.timeline_no_playstore_app_dialog_text)
                .setPositiveButton(R.string.OK) { _, _ -> }
                .create()
                .show()
            Logger.logException(TAG, exception.message, exception)
        }
    }
}
