/*
 * Tracks whether the fragment most recently resumed under a FragmentManager is a TimelineFragment
 * and exposes it as a StateFlow. start launches a coroutine that registers lifecycle callbacks and
 * writes each changed value to the flag. stop resets the flag and cancels that coroutine, which
 * unregisters the callbacks.
 */
package de.zalriza.android.one.fragments.helper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class TimelineFragmentLifecycleWatcher(
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) {

    /**
     * Set by start and cancelled by stop.
     */
    private var job: Job? = null

    /**
     * Starts false and is reset to false by stop, so collectors see false whenever watching is
     * off.
     */
    private val _onFragmentViewCreated = MutableStateFlow(false)
    val timelineFragmentViewCreatedStateFlow: StateFlow<Boolean> = _onFragmentViewCreated.asStateFlow()

    // Emits whether the most recently resumed fragment is a TimelineFragment
    private fun FragmentManager.fragmentLifecycleCallbackFlow(): Flow<Boolean> = callbackFlow {
        val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                trySendBlocking(fragment is TimelineFragment)
            }
        }

        // Passing false reports only fragments this manager holds directly, not their child
        // fragments.
        registerFragmentLifecycleCallbacks(callbacks, false)

        // Runs when the collecting job is cancelled, so the callbacks don't outlive stop.
        awaitClose {
            unregisterFragmentLifecycleCallbacks(callbacks)
        }
    }

    fun start(fragmentManager: FragmentManager) {
        job = scope.launch {
            // Two non-timeline fragments resumed in a row emit false only once.
            fragmentManager.fragmentLifecycleCallbackFlow().distinctUntilChanged()
                .collect {
                    _onFragmentViewCreated.value = it
                }
        }
    }

    fun stop() {
        _onFragmentViewCreated.value = false
        job?.cancel()
    }
}
