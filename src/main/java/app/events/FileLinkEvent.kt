/*
 * Wraps one Filelink; postFileLink sends it on the shared event bus.
 */
package app.events

import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.branolia.core.domain.events.EventBusHolder

class FileLinkEvent(val fileLink: Filelink) {

  companion object {
    fun postFileLink(entry: Filelink) {
      EventBusHolder.getEventBus().post(FileLinkEvent(entry))
    }
  }

}
