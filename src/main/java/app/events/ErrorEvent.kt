/*
 * Reports an exception, warning or notice on the event bus. The exception constructor sets resId
 * to 0, while warnings and notices carry a message resource id and a null exception.
 */
package app.events

import de.zalriza.android.branolia.core.domain.events.EventBusHolder

class ErrorEvent {
  val type: Int
  /**
   * Non-null only when type is TYPE_EXCEPTION, which is 1.
   */
  val exception: Exception?
  val resId: Int

  private constructor(exception: Exception) {
    type = TYPE_EXCEPTION
    this.exception = exception
    resId = 0
  }

  private constructor(type: Int, resId: Int) {
    this.type = type
    exception = null
    this.resId = resId
  }

  companion object {
    private const val TYPE_EXCEPTION = 1
    private const val TYPE_WARNING = 2
    private const val TYPE_NOTICE = 3

    fun postException(e: Exception) {
      EventBusHolder.getEventBus().post(ErrorEvent(e))
    }

    fun postWarning(messageId: Int) {
      EventBusHolder.getEventBus().post(ErrorEvent(TYPE_WARNING, messageId))
    }

    fun postNotice(messageId: Int) {
      EventBusHolder.getEventBus().post(ErrorEvent(TYPE_NOTICE, messageId))
    }
  }
}
