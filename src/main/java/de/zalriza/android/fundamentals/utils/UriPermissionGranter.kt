package de.zalriza.android.fundamentals.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Lets every app that can take an intent read a content Uri that the intent hands over. */
object UriPermissionGranter {

    @JvmStatic
    fun grantPermissions(context: Context, intent: Intent, uri: Uri) {
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).forEach {
            context.grantUriPermission(it.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
