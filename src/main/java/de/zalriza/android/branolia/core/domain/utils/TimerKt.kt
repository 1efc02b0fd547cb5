/*
 * Builds a flow that first waits the start delay, then emits Unit once or, with a non-negative
 * period, repeatedly until the collector is cancelled, running upstream on the given dispatcher.
 */
package de.zalriza.android.branolia.core.domain.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive

/**
 * Timer flow with start delay
 */
fun timerFlow(
    delay: Long = 0,
    period: Long = -1,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
): Flow<Unit> {
    return flow {
        if (delay > 0) {
            delay(delay)
        }
        // A period of -1 or less means a single emission; for example delay 500 and period 1000
        // emit at about 500, 1500 and 2500 ms.
        if (period > -1) {
            while (currentCoroutineContext().isActive) {
                emit(Unit)
                delay(period)
            }
        } else {
            emit(Unit)
        }
    }.flowOn(dispatcher)
}
