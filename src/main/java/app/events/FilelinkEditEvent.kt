/*
 * Pairs a Filelink with whether it is selected for editing, exposed read-only.
 */
package app.events

import de.zalriza.android.one.nas.model.Filelink

class FilelinkEditEvent(
  private val selectedToEdit: Boolean,
  val entry: Filelink
) {
  val isSelectedToEdit: Boolean
    get() = selectedToEdit
}
