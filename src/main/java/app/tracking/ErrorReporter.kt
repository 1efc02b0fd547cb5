package app.tracking

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Reports faults that the app survives (an unexpected value it falls back from). No crash or
 * analytics service is rebuilt here, so a report goes to the app's log.
 */
object ErrorReporter {

    fun report(throwable: Throwable) {
        Logger.error("ErrorReporter", throwable.message, throwable)
    }
}
