/*
 * Sends mesh analytics events through a replaceable callback that by default forwards to
 * AnalyticsHelper. The topology event is sent at most once per day: the clock, the last tracked
 * time and the call that records tracking all come from TrackingCondition, which by default uses
 * the system clock and PreferenceHelper. The hint and activation events are sent on every call,
 * with the device model as their only property.
 */
package app.mesh.analytics

import tracking.Tracking
import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import mesh.MeshMasterNode
import welrevex.WelreVexCounter

/**
 * Each dependency has a default, so callers can pass their own counter, timing condition or event
 * sink.
 */
class MeshTopologyTracker (
    private val traversal: WelreVexCounter = WelreVexCounter,
    private val trackingCondition: TrackingCondition = object : TrackingCondition { },
    private val onTrackEvent: (String, List<Pair<String, Any>>) -> Unit = { event, props ->
        AnalyticsHelper.logEvent(event, *(props.toTypedArray()))
    }
    ): Tracking {
    override fun trackMeshTopologyShown(welreVex: MeshMasterNode) {
        if (!shouldTrackToday()) {
            Logger.debug("HomeNetworkTracker", "trackMeshTopologyShownOnceADay -> Already tracked today. Come back tomorrow.")
            return
        }

        // All three counts are read from this one result of countWelreVex for the given master
        // node.
        val counts = traversal.countWelreVex(welreVex)

        val avmDevices = counts.getAvmDevicesCount()
        val meshedDevices = counts.getMeshedDevicesCount()
        val meshableDevices = counts.getMeshableDevicesCount()

        onTrackEvent(
            "mesh_topology_shown",
            listOf(
                "avm_devices_count" to avmDevices,
                "meshable_devices_count" to meshableDevices,
                "meshed_devices_count" to meshedDevices
            )
        )
        // This runs only after the event is sent, so the early return above never updates the
        // stored time.
        trackingCondition.clearDailyTracking()
    }

    override fun trackActivateMeshSteps(modelName: String) {
        val params = buildDeviceModelParams(modelName)
        onTrackEvent("mesh_activate_mesh_steps", params)
    }

    override fun trackMeshHintVisibility(isVisible: Boolean, modelName: String) {
        val eventName = if (isVisible) "mesh_show_mesh_hint" else "mesh_hide_mesh_hint"
        val params = buildDeviceModelParams(modelName)
        onTrackEvent(eventName, params)
    }

    override fun trackConnectionHintVisibility(isVisible: Boolean, modelName: String) {
        val eventName = if (isVisible) "mesh_show_connection_hint" else "mesh_hide_connection_hint"
        val params = buildDeviceModelParams(modelName)
        onTrackEvent(eventName, params)
    }

    private fun buildDeviceModelParams(modelName: String): List<Pair<String, String>> {
        // An empty model name is replaced, so "" is sent as device_model = empty_model_name.
        return listOf("device_model" to modelName.ifEmpty { "empty_model_name" })
    }

    // Tracks at most once per day; a stored time of 0 means never tracked.
    private fun shouldTrackToday(): Boolean {
        val now = trackingCondition.currentTimeMillis()
        val lastShown = trackingCondition.lastTrackedTime()
        // The comparison is strict: with lastShown 1,000 and now 86,401,000, the difference equals
        // DAY_MILLIS and the result is false; one millisecond later it is true.
        return lastShown == 0L || (now - lastShown > DAY_MILLIS)
    }

    companion object {
        /**
         * 24 h × 60 min × 60 s × 1000 ms.
         */
        private const val DAY_MILLIS = 86400000L
    }

    interface TrackingCondition {
        fun currentTimeMillis(): Long {
            return System.currentTimeMillis()
        }

        fun lastTrackedTime(): Long {
            return PreferenceHelper.getMeshTopologyLastShownAt()
        }

        fun clearDailyTracking() {
            PreferenceHelper.setMeshTopologyLastShownAt()
        }
    }
}
