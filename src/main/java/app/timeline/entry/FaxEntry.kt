/*
 * Models a fax in the timeline. The call fields go unchanged to CallEntry2, and the class adds its
 * own path and answeringType. The properties list replaces the parent's with four bound
 * references, and viewType marks the fax as an ordinary entry.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

/**
 * As a data class, equals, hashCode and copy use only these constructor parameters, so the
 * inherited timestamp never affects whether two fax entries are equal.
 */
data class FaxEntry(
        val macAddress: String,
        val ownNumber: String,
        override val partnerNumber: String,
        override val partnerNumberName: String,
        override val contactPhotoUrl: String,
        val path: String,
        val answeringType: CallType,
        override val isContactKnown: Boolean,
        override val showSecondaryButton: Boolean = true,
        override val isBlocked: Boolean = false,
        override val canChangeIsBlocked: Boolean = false
) : CallEntry2(
        macAddress,
        ownNumber,
        partnerNumber,
        partnerNumberName,
        contactPhotoUrl,
        isContactKnown,
        showSecondaryButton,
        isBlocked,
        canChangeIsBlocked
) {
    override val properties: ArrayList<out KProperty0<Any>> = arrayListOf(
            this::ownNumber,
            this::partnerNumber,
            this::partnerNumberName,
            this::timestamp
    )

    override val viewType: Int = TimelineEntryTypes.ENTRY
}
