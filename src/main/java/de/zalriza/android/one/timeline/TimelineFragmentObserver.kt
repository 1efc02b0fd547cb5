/*
 * Translates a fragment's lifecycle events into calls on a TimelineManager. Create refreshes the
 * manager's timeline fragment, resume resumes the manager and reports a screen view, and pause and
 * destroy are forwarded to the manager. Other events are ignored. It acts only after it has been
 * registered as an observer of the fragment's lifecycle.
 */
package de.zalriza.android.one.timeline

import analytics.ScreenTracker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Forwards the lifecycle events of a fragment to the [TimelineManager].
 * @see LifecycleEventObserver
 */
class TimelineFragmentObserver(private val fragment: Fragment, private val timelineManager: TimelineManager) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreateTimeline()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPauseTimeline()
            Lifecycle.Event.ON_DESTROY -> onDestroyTimeline()
            else -> {
                // Do nothing
            }
        }
    }

    fun onCreateTimeline() {
        // Does nothing while the manager holds no timeline fragment.
        timelineManager.timelineFragment?.refresh(false, false)
    }

    fun onDestroyTimeline() {
        timelineManager.onDestroy()
    }

    fun onPauseTimeline() {
        timelineManager.onPause()
    }

    /**
     * This will be called from onResume from a fragment class.
     */
    fun onResume() {
        timelineManager.onResume()
        // The reported screen name is a fixed string and does not depend on the fragment's state.
        ScreenTracker.trackFragment(fragment, object : ScreenTracker.ScreenNameSource {
            override fun getAnalyticsTrackingScreenName(): String {
                return "Ereignisse"
            }
        })
    }

}
