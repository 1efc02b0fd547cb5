/*
 * Base for feedback screens whose host must implement AuthRepository: on attach the host becomes
 * handler, its user ID is validated and its analytics context tracked, and onDetach clears handler
 * again.
 */
package app.dialog

import supportdata.AuthRepository
import analytics.AnalyticsTracker as FeedbackTracker
import core.IdValidator

import android.content.Context
import android.content.pm.ActivityInfo

import androidx.fragment.app.Fragment

abstract class FeedbackActionFragment : Fragment() {
    protected var handler: AuthRepository? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AuthRepository) {
            handler = context
            IdValidator.validate(handler!!.userId)
            FeedbackTracker.trackEvent(handler!!.analyticsContext)
        } else {
            throw RuntimeException("$context must implement FeedbackActionHandler")
        }
        // Reached only after the host check passed; keeps the screen at its current rotation.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    override fun onDetach() {
        super.onDetach()
        handler = null
    }
}
