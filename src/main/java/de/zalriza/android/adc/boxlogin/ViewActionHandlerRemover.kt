package de.zalriza.android.adc.boxlogin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Runs only after being added to a lifecycle's observers; then it fires once, on that owner's
 * ON_DESTROY.
 */
internal class ViewActionHandlerRemover : LifecycleObserver {
    // Clears the registered handler once the observed lifecycle owner is destroyed
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeViewActionHandler() {
        ViewActionHandlerHolder.handler = null
    }
}
