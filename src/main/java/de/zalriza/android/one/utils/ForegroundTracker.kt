package de.zalriza.android.one.utils

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import de.zalriza.android.fundamentals.logger.Logger

/** Whether the app is in the foreground, and which of its screens was resumed last. */
object ForegroundTracker {

    @Volatile
    var lastResumed: String? = null
        private set

    fun onActivityResumed(activity: Activity) {
        lastResumed = activity.javaClass.simpleName
        Logger.debug("ForegroundTracker", "resumed $lastResumed")
    }

    fun isInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
