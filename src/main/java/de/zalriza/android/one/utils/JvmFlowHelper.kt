package de.zalriza.android.one.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Collect a flow value only once and run the callback once
 * There might be a risk of a flow having not init values yet
 */
 fun <T> Flow<T>.jvmCollect(scope: CoroutineScope, callback: ((T) -> Unit)){
    // Suspends until the first emission. If the flow completes empty, first() throws inside the
    // coroutine and the callback never runs.
    scope.launch {
        callback(this@jvmCollect.first())
    }
}
