/*
 * Base activity that reports each resume to ScreenTracker and subscribes itself to the shared
 * event bus from EventBusHolder. Subclasses choose the subscription window through
 * isEventBusEnabled: when true it spans onResume to onPause, and when false it spans onCreate to
 * onDestroy. When a ReviewListener completion arrives, an InAppReviewManager is created on first
 * use and asked for a review.
 */
package de.zalriza.android.one.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.ScreenTracker
import inappreview.InAppReviewManager
import inappreview.ReviewListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import org.greenrobot.eventbus.EventBusException

abstract class BaseActivity : AppCompatActivity(), ScreenTracker.ScreenNameSource, ReviewListener {

    /**
     * Created lazily on the first onComplete, because that is the only place it is read.
     */
    private val snackbarHelper: InAppReviewManager by lazy { createSnackbarHelper() }

    // true: event bus registered while resumed; false: registered for the whole lifetime
    open val isEventBusEnabled: Boolean = true

    private fun createSnackbarHelper() = InAppReviewManager()

    private fun registerEventBus() {
        // Only the bus's own refusal (a class without @Subscribe methods) is caught and logged;
        // other exceptions still propagate.
        try {
            EventBusHolder.getEventBus().register(this)
        } catch (exception: EventBusException) {
            Logger.instance.logException(
                "BaseActivity",
                "EventBusProvider could not be registered",
                exception
            )
        }
    }

    private fun unregisterEventBus() {
        try {
            EventBusHolder.getEventBus().unregister(this)
        } catch (exception: EventBusException) {
            Logger.instance.logException(
                "BaseActivity",
                "EventBusProvider could not be unregistered",
                exception
            )
        }
    }

    /**
     * Passes this activity to requestReview as the host.
     */
    override fun onComplete() {
        snackbarHelper.requestReview(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lifetime mode pairs this with the unregister in onDestroy, so events keep arriving while
        // the activity is paused or stopped.
        if (!isEventBusEnabled) {
            registerEventBus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (!isEventBusEnabled) {
            unregisterEventBus()
        }
    }

    override fun onPause() {
        super.onPause()

        // Resumed mode drops the subscription on every pause, and onResume adds it again.
        if (isEventBusEnabled) {
            unregisterEventBus()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including returns from the background, with this activity as both
        // the context and the name source.
        ScreenTracker.trackActivity(this, this)

        if (isEventBusEnabled) {
            registerEventBus()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
