package binding

import android.content.Context
import android.net.ConnectivityManager

/**
 * Ends the process's current traffic binding, so that a new one starts from the default network.
 */
object TrafficBindingHandler {

    @JvmStatic
    fun terminate(context: Context, log: (String) -> Unit) {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) ?: return
        val bound = connectivityManager.boundNetworkForProcess ?: return
        connectivityManager.bindProcessToNetwork(null)
        log("terminated traffic binding to network $bound")
    }
}
