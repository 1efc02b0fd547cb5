/*
 * Turns LiveData into an event stream. setValue marks a value as pending, and each wrapped
 * observer forwards only pending values. With autoClear on, the first observer to receive a value
 * resets the flag, so later observers skip it. clear() goes through setValue, so null is delivered
 * as an event too.
 */
package app.livedata2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>(
    private val autoClear: Boolean = true
) : MutableLiveData<T>() {
    // true while no new value is waiting to be delivered
    private val pending = AtomicBoolean(true)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, ObserverAdapter<T> { data ->
            if (pending.get().not()) {
                if (autoClear) pending.set(true)
                observer.onChanged(data)
            }
        })
    }

    override fun setValue(value: T?) {
        pending.set(false)
        super.setValue(value)
    }

    fun clear() {
        value = null
    }
}
