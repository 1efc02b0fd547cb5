package app.tracking

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Reports faults that the app survives (an unexpected value it falls back from). No crash or
 * analytics service is rebuilt here, so a report goes to the app's log.
 */
object ErrorReporter {

    private var eventTracker: EventTracker? = null

    /** From then on reports also go to the event tracker (AppInitializer, at app start). */
    fun initialize(eventTracker: EventTracker) {
        this.eventTracker = eventTracker
    }

    fun report(throwable: Throwable) {
        Logger.error("ErrorReporter", throwable.message, throwable)
        eventTracker?.trackException(throwable)
    }
}
