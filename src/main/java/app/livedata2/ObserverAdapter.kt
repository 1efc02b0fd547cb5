/*
 * Wraps a lambda as a LiveData Observer. Its equality and hash code follow the wrapped function,
 * so two adapters around the same lambda count as the same observer.
 */
package app.livedata2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverAdapter<X>(
    private val function: (X) -> Unit
) : Observer<X>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: X) = function(value)
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
