/*
 * Calls TrafficBinder.release, then bindCellular, and hands bindCellular's Boolean result back to
 * the caller of run.
 */
package de.zalriza.android.one.pelririo

import android.content.Context
import de.zalriza.android.one.network.trafficBinding.TrafficBinder

class OpenUrlOverCellularJob(private val context: Context) {

    suspend fun run(): Boolean {
        TrafficBinder.release(context)
        return TrafficBinder.bindCellular(context)
    }
}
