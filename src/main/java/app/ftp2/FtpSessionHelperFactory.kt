/*
 * Builds FtpSessionHelperProvider instances by reflection. create() passes the nested default
 * provider's class to instantiate(), which calls its no-argument constructor and wraps access or
 * instantiation failures in IllegalArgumentException. The default provider connects an FtpSession
 * for a MAC address, taking the address from NasHelper when none is given. It returns null rather
 * than throwing.
 */
package app.ftp2

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.NasHelper

object FtpSessionHelperFactory {

    class DefaultFtpSessionHelperFactory : FtpSessionHelperProvider {

        override fun connect(context: Context?): FtpSession2? {
            return connectWithMac(context, NasHelper.getInstance().mac)
        }

        override fun connectWithMac(context: Context?, mac: String?): FtpSession2? {
            mac ?: return null
            val session = FtpSession(context, mac)

            try {
                session.connect()
                return session
            } catch (ex: Exception) {
                Logger.error("FtpSessionHelper", "Error while connecting: ${ex.message}")
            }

            return null
        }
    }

    @JvmStatic
    fun create(): FtpSessionHelperProvider {
        return instantiate(DefaultFtpSessionHelperFactory::class.java)
    }

    fun instantiate(helperImplementation: Class<*>): FtpSessionHelperProvider {
        var result: Any? = null
        var cause: ReflectiveOperationException? = null
        try {
            result = helperImplementation.newInstance()
        } catch (e: IllegalAccessException) {
            cause = e
        } catch (e: InstantiationException) {
            cause = e
        }

        cause?.let {
            throw IllegalArgumentException("Could not create object: " + helperImplementation.simpleName, it)
        }

        // A class that does not implement FtpSessionHelperProvider fails here with
        // ClassCastException, which is not wrapped.
        return result as FtpSessionHelperProvider
    }
}
