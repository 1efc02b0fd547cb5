/*
 * Lifecycle observer that sets the handler in BoxLoginViewActionHandlerProvider to null when its
 * observed owner is destroyed.
 */
package de.zalriza.fundamentals.logindialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ViewActionHandlerRemover internal constructor() : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeViewActionHandler() {
        BoxLoginViewActionHandlerProvider.setHandler(null)
    }
}
