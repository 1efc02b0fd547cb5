/*
 * Declares a suspending one-shot Wi-Fi check that may answer true, false or null.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context

interface WifiConnectionStateUseCase {
    suspend fun isWifiConnected(context: Context): Boolean?
}
