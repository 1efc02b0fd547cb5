/*
 * Posts a string-keyed map of Filelinks on the shared bus. It has the same shape as
 * FilelinksChangedEvent, but subscribers tell the two apart by class.
 */
package app.events

import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.branolia.core.domain.events.EventBusHolder

class FilelinksUpdatedEvent(val filelinks: Map<String, Filelink>) {

  companion object {
    fun postFilelinks(entries: Map<String, Filelink>) {
      EventBusHolder.getEventBus().post(FilelinksUpdatedEvent(entries))
    }
  }

}
