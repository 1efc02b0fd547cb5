/*
 * Calls TrafficBinder.release and then TrafficBinder.bindWifiNoInternet, in that order, on each
 * run.
 */
package de.zalriza.android.one.pelririo

import android.content.Context
import de.zalriza.android.one.network.trafficBinding.TrafficBinder

class ClearCellularBindingJob(private val context: Context) {

    suspend fun run() {
        TrafficBinder.release(context)
        TrafficBinder.bindWifiNoInternet(context)
    }
}
