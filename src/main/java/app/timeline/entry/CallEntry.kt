/*
 * Describes a call on the timeline and passes most of its values on to CallEntry2. Those values
 * are passed positionally, so isBlocked and canChangeIsBlocked must stay ahead of ownNumberName to
 * match the order of CallEntry2's parameters. As a data class it compares all twelve constructor
 * values, including answeringType and callDurationInMinutes.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

/**
 * Class to display calls on the timeline
 */
data class CallEntry(
        val macAddress: String,
        val ownNumber: String,
        override val partnerNumber: String,
        override val partnerNumberName: String,
        override val contactPhotoUrl: String,
        val answeringType: CallEntry2.CallType,
        override val isContactKnown: Boolean,
        override val showSecondaryButton: Boolean = true,
        override val ownNumberName: String = "",
        val callDurationInMinutes: Long = 0,
        override val isBlocked: Boolean = false,
        override val canChangeIsBlocked: Boolean = false) :
        CallEntry2(
                macAddress,
                ownNumber,
                partnerNumber,
                partnerNumberName,
                contactPhotoUrl,
                isContactKnown,
                showSecondaryButton,
                isBlocked,
                canChangeIsBlocked,
                ownNumberName
        ),
        PropertyHolder {

    override val viewType: Int = TimelineEntryTypes.UPDATE_OR_CALL
    /**
     * Only these five values are exposed through properties. The call type and duration still take
     * part in equality but are not listed here.
     */
    override val properties: ArrayList<KProperty0<Any>> =
            arrayListOf(
                    this::ownNumber,
                    this::partnerNumber,
                    this::partnerNumberName,
                    this::timestamp,
                    this::ownNumberName)
}
