/*
 * Returns the timeline fragment already held by the activity view model's timeline manager instead
 * of building a new one.
 */
package de.zalriza.android.one.timeline.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.one.activities.MainActivityViewModel

class TimelineFragmentFactory(private val activity: MainActivityViewModel?) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        if (className == TimelineFragment::class.java.name) {
            activity?.timelineManager?.fragment
            // The manager must already hold a fragment.
            return activity?.timelineManager?.fragment!!
        }
        // All other class names are instantiated by the default factory.
        return super.instantiate(classLoader, className)!!
    }
}
