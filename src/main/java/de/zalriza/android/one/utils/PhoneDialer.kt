package de.zalriza.android.one.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import de.zalriza.android.fundamentals.logger.Logger

object PhoneDialer {
    private val logTag = PhoneDialer::class.simpleName

    /**
     * Start tapping dialer with [number].
     * [onSuccess] gets called when a dialer app has been started.
     */
    fun dialNumber(context: Context, number: String, onSuccess: () -> Unit = {}) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call.
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
            onSuccess()
        } catch (e: Exception) {
            // Failures such as having no dialer app are only logged, and onSuccess is then not
            // called.
            Logger.warning(logTag, "dial failed", e)
        }
    }
}
