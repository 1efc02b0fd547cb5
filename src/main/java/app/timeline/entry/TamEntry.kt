/*
 * Defines the TAM timeline entry, a call entry that also carries a path, port name and duration in
 * minutes.
 */
package app.timeline.entry

import de.zalriza.android.adc.timeline.TimelineEntryTypes
import kotlin.reflect.KProperty0

/**
 * As a data class, equals, hashCode and copy use only these constructor values, so inherited
 * timestamp, index, id and isHandled never affect equality.
 */
data class TamEntry(
	val macAddress: String,
	val ownNumber: String,
	override val partnerNumber: String,
	override val partnerNumberName: String,
	override val contactPhotoUrl: String,
	override val isContactKnown: Boolean,
	val path: String,
	val portName: String,
	override val showSecondaryButton: Boolean,
	val callDurationInMinutes: Long,
	override val isBlocked: Boolean,
	override val canChangeIsBlocked: Boolean,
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

	/**
	 * Every TamEntry has the same view type, whatever its data.
	 */
	override val viewType: Int = TimelineEntryTypes.TAM

	// Built once when the entry is created
	override val properties: ArrayList<KProperty0<Any?>> = arrayListOf(
		::ownNumber,
		::partnerNumber,
		::partnerNumberName,
		::timestamp
	)

}
