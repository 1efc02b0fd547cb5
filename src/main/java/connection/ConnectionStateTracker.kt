/*
 * Keeps a per-IP connected flag and publishes, as LiveData, whether any IP is currently connected.
 * Each mark call first posts a polling start or stop event, then updates the map under the
 * object's lock and posts the combined result. A disconnect forces polling to start even if other
 * IPs remain connected.
 */
package connection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import app.polling.StartPollingServiceEvent
import app.polling.StopPollingServiceEvent

internal object ConnectionStateTracker {

    /**
     * Entries are never removed, so a disconnected IP stays in the map as false.
     */
    private var connectedIps: HashMap<String, Boolean> = HashMap()
    private val connectedState: MutableLiveData<Boolean> = MutableLiveData(false)

    val state: LiveData<Boolean> = connectedState

    val instance: ConnectionStateTracker get() = this

    /**
     * This is false for an empty map; callers hold the lock.
     */
    private fun anyConnected(): Boolean = connectedIps.any { it.value }

    fun markDisconnected(ip: String) {
        EventBusHolder.eventBus.post(StartPollingServiceEvent(notifyOnly = false, force = true))
        val connected = synchronized(this) {
            connectedIps[ip] = false
            anyConnected()
        }
        // the requesters mark it from their background threads
        connectedState.postValue(connected)
    }

    fun markConnected(ip: String) {
        EventBusHolder.eventBus.post(StopPollingServiceEvent())

        // The write and the check happen in one locked step, so a concurrent mark cannot slip in
        // between them.
        val connected = synchronized(this) {
            connectedIps[ip] = true
            anyConnected()
        }
        connectedState.postValue(connected)
    }
}
