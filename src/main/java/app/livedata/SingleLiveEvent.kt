package app.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that only passes on values set after observation started.
 * With autoClear, each set value is delivered only once.
 */
class SingleLiveEvent<T>(private val autoClear: Boolean = true) : MutableLiveData<T>() {

    /**
     * True means no value is waiting for delivery. It starts true, so an observer added before any
     * setValue receives nothing.
     */
    private val pending = AtomicBoolean(true)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Forward only values that have not been consumed yet
        super.observe(owner, Observer {
            // With autoClear the flag resets before delivery, so re-observing or restarting the
            // lifecycle does not repeat the value.
            if (!pending.get()) {
                if (autoClear) {
                    pending.set(true)
                }
                observer.onChanged(it)
            }
        })
    }

    /**
     * Marks the value as not yet delivered and sets it.
     */
    @MainThread
    override fun setValue(value: T?) {
        // Must run before super.setValue, which dispatches at once to active observers that read
        // the flag.
        pending.set(false)
        super.setValue(value)
    }

    /**
     * Sets a null value.
     */
    @MainThread
    fun clear() {
        setValue(null)
    }

}
