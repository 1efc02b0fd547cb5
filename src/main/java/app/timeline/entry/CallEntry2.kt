package app.timeline.entry

/**
 * Represents a single call event.
 * It can be missed, incoming, outgoing, or it could represent an active call.
 */
abstract class CallEntry2(
	private val macAddress: String,
	private val ownNumber: String,
	open val partnerNumber: String,
	open val partnerNumberName: String,
	open val contactPhotoUrl: String,
	open val isContactKnown: Boolean,
	open val showSecondaryButton: Boolean,
	open val isBlocked: Boolean,
	open val canChangeIsBlocked: Boolean,
	open val ownNumberName: String = "",
) : TimelineEntry(), PropertyHolder {

	/**
	 * Declared in the body, so subclass data classes leave it out of equals, hashCode and copy.
	 */
	var isHandled: Boolean = false

	enum class CallType {
		MISSED,
		INCOMING,
		OUTGOING,
		REJECTED,
		UNSPECIFIED,
		ACTIVE_INCOMING,
		ACTIVE_OUTGOING
	}

}
