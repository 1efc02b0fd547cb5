/*
 * Event wrapping one TelbeVia value, kept private and exposed by no member.
 */
package de.zalriza.android.branolia.core.domain.events

import de.zalriza.android.one.commondata.models.TelbeVia

class TelbeViaEvent(private val telbeVia: TelbeVia) {
}
