package de.zalriza.android.fundamentals.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.net.Uri

object AppUtils {

    /** Offers a file to the apps that can take the share intent, each allowed to read its Uri. */
    @JvmStatic
    fun shareFile(context: Context, shareIntent: Intent, fileUri: Uri) {
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        UriPermissionGranter.grantPermissions(context, shareIntent, fileUri)
        context.startActivity(Intent.createChooser(shareIntent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The name without the characters a box does not take in an app's name: letters, digits, space, '.', '-' and '_' stay. */
    @JvmStatic
    fun sanitize(name: String): String = name.filter { it.isLetterOrDigit() || it in " .-_" }.trim()

    /** When this build of the app was installed or last updated, in epoch milliseconds. */
    @JvmStatic
    fun buildTimestamp(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

    /**
     * Whether a proximity sensor's reading means that something (an ear) is close: nearer than
     * 5 cm or than the sensor's range, whichever is smaller (as AppHelper.isNearProximity).
     */
    @JvmStatic
    fun isProximityNear(distance: Float, sensor: Sensor): Boolean = distance < minOf(5.0f, sensor.maximumRange)

    /** Closes all of the app's screens; the next start begins afresh. */
    @JvmStatic
    fun exitAndReset(activity: Activity) {
        activity.finishAffinity()
    }
}
