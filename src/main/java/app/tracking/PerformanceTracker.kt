package app.tracking

/** Holds the event tracker that AppInitializer hands in at app start. */
object PerformanceTracker {

    var eventTracker: EventTracker? = null
        private set

    fun initialize(eventTracker: EventTracker) {
        this.eventTracker = eventTracker
    }
}
