/*
 * Gives a ViewModel its own lifecycle owner. The owner is started when the ViewModel is built and
 * destroyed when it is cleared, so observers bound to lifecycleRegistry last only as long as the
 * ViewModel.
 */
package app.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel

abstract class LifecycleViewModel : ViewModel() {

    val lifecycleRegistry = LifecycleHolder()

    class LifecycleHolder : LifecycleOwner {
        private val registry = LifecycleRegistry(this)

        override val lifecycle: Lifecycle
            get() = registry

        fun handleDestroy() = registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        fun handleStart() = registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    init {
        lifecycleRegistry.handleStart()
    }

    override fun onCleared() {
        lifecycleRegistry.handleDestroy()
    }
}
