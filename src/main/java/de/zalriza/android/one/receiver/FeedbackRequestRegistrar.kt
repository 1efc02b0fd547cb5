/*
 * Ties a FeedbackRequestReceiver to an activity's FragmentManager through LocalBroadcastManager
 * for the handle_feedback_request action. Calling unregister when nothing is registered only
 * clears the field.
 */
package de.zalriza.android.one.receiver

import android.content.Context
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@Suppress("RedundantVisibilityModifier")
public class FeedbackRequestRegistrar() {
    private var feedbackReceiver: FeedbackRequestReceiver? = null

    /**
     * Each call creates a new receiver and keeps only the latest one in the field, so unregister
     * removes just that one.
     */
    public fun register(activity: FragmentActivity) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("de.zalriza.android.one.handle_feedback_request")
        val fragmentManager = activity.supportFragmentManager
        feedbackReceiver = FeedbackRequestReceiver(fragmentManager)

        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(feedbackReceiver!!, intentFilter)
    }

    public fun unregister(context: Context) {
        if (feedbackReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(feedbackReceiver!!)
        }

        feedbackReceiver = null
    }
}
