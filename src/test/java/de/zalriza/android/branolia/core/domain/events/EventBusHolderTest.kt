/*
 * Registers one subscriber on the bus from EventBusHolder.getEventBus(), then posts through the
 * holder's eventBus property, EventBus.getDefault() and postEventOnMainThread; three received
 * events show that all three reach that subscriber. The post on the main thread is only queued
 * until the main looper is idled. tearDown unregisters, so the shared bus keeps no subscriber from
 * an earlier test.
 */
package de.zalriza.android.branolia.core.domain.events

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventBusHolderTest {

    class Subscriber {
        val received = mutableListOf<Any>()

        @Subscribe
        fun onEvent(event: EmptyEvent) {
            received.add(event)
        }
    }

    private val subscriber = Subscriber()

    @After
    fun tearDown() {
        EventBusHolder.getEventBus().unregister(subscriber)
    }

    @Test
    fun eventsPostedOnAnyOfTheBusesReachTheSubscriber() {
        EventBusHolder.getEventBus().register(subscriber)

        EventBusHolder.eventBus.post(EmptyEvent())
        EventBus.getDefault().post(EmptyEvent())
        postEventOnMainThread(EmptyEvent())
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(3, subscriber.received.size)
    }
}
