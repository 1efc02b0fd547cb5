/*
 * Posts any event, null included, to the shared bus from a coroutine on the main dispatcher.
 */
package de.zalriza.android.branolia.core.domain.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun postEventOnMainThread(event: Any?) {
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    // The function returns before the post runs; delivery waits until the main dispatcher runs
    // this coroutine.
    scope.launch {
        EventBusHolder.eventBus.post(event)
    }
}
