package app.evmetro

import androidx.lifecycle.LiveData
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState

interface BoxConnectionStateProvider {
    /**
     * Returns a LiveData of BoxConnectionState for the given macA.
     */
    fun observeBoxConnectionState(macA: String): LiveData<BoxConnectionState>

    /**
     * Reads the state for macA directly rather than through a LiveData.
     */
    fun getBoxConnectionState2(macA: String): BoxConnectionState
}
