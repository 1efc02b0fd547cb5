/*
 * Carries a single Filelink, with no posting helper of its own.
 */
package app.events

import de.zalriza.android.one.nas.model.Filelink

class FilelinkEntryEvent(val entry: Filelink)
