package app.telephony.calls

import de.zalriza.android.one.commondata.models.telephony.Call

/**
 * Class represents the loaded calls from the repository.
 *
 * We have this class so that the presenter knows whether the calls are cached ones,
 * [isCachedCalls], and whether the phone numbers have been updated, [isPhoneNumberUpdated].
 *
 * @param calls List of loaded calls.
 * @param isCachedCalls Flag indicating if [calls] are cached ones.
 * @param isPhoneNumberUpdated Flag indicating if there has been an update on the phone number
 * @param isPartialCallListUpdate Flag indicating if only a part of the call list has been updated
 */
class CallListUpdate(
    val calls: List<Call> = ArrayList(),
    val isCachedCalls: Boolean = false,
    val isPhoneNumberUpdated: Boolean = false,
    val isPartialCallListUpdate: Boolean = false
) {
    /**
     * This form always sets isPartialCallListUpdate to false. Kotlin calls with exactly three
     * arguments resolve here, because overload resolution prefers a candidate that needs no
     * default values.
     */
    constructor(calls: List<Call>, isCachedCalls: Boolean, isPhoneNumberUpdated: Boolean) :
        this(calls, isCachedCalls, isPhoneNumberUpdated, false)
}
