/*
 * Posts a text message on the shared event bus. The private constructor leaves postMessage as the
 * only entry point, and type is always fixed at TYPE_MESSAGE (2).
 */
package app.events

import de.zalriza.android.branolia.core.domain.events.EventBusHolder

class FtpMessageEvent private constructor(val message: String) {
    private val type = TYPE_MESSAGE

    companion object {
        private const val TYPE_MESSAGE = 2

        fun postMessage(message: String) {
            EventBusHolder.getEventBus().post(FtpMessageEvent(message))
        }
    }
}
