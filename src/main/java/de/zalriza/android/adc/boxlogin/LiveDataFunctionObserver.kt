/*
 * Wraps a Kotlin function as a LiveData Observer and forwards each value to it, with equality
 * defined by the wrapped function.
 */
package de.zalriza.android.adc.boxlogin

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataFunctionObserver(private val function: Function1<Any?, Unit>) :
    androidx.lifecycle.Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate, not only this
     * class.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int =
        getFunctionDelegate().hashCode()
}
