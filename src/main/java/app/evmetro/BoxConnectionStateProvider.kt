package app.evmetro

import androidx.lifecycle.LiveData as G_2
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState

interface BoxConnectionStateProvider {
    /**
     * Returns a G_2 of BoxConnectionState for the given macA.
     */
    fun observeBoxConnectionState(macA: String): G_2<BoxConnectionState>

    /**
     * Reads the state for macA directly rather than through a G_2.
     */
    fun getBoxConnectionState2(macA: String): BoxConnectionState
}
