/*
 * Builds a manager through the caller's factory and returns null, with a debug log, when the
 * adservices classes are missing at runtime.
 */
package app.adservices

import android.content.Context
import android.util.Log

object AdServicesLoader {
    fun <T : Any> runIfAvailable(
        context: Context,
        tag: String,
        manager: (Context) -> T
    ): T? {
        // Only NoClassDefFoundError is caught here, so any other error from manager reaches the
        // caller.
        return try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            Log.d(
                tag,
                "Unable to find adservices code, check manifest for uses-library tag, " +
                    "versionS=" + ClassVersion.getVersion()
            )
            null
        }
    }
}
