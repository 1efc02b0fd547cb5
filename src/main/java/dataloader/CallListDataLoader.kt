package dataloader

import app.repository.tasks.TelbeViaDataLoader
import app.smarthome2.SmartHomeRepository
import app.telephony.calls.CallListUpdate
import app.mapping2.toCall
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.commondata.models.telephony.CallListRequestInfo
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.telephony.CallList
import de.zalriza.efa.api.models.telephony.Phonebook

/**
 * Data loader for the call list of a box.
 */
class CallListDataLoader constructor(
    telbeVia: TelbeVia,
    legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository()
) :
    TelbeViaDataLoader<CallListUpdate>(telbeVia, legacyRepository, telbeViaRepository, smartHomeRepository) {

    private val TAG = "CallListDataLoader"

    override fun loadLocal(): CallListUpdate {
        // connect to telbevia
        Logger.info(TAG, "requesting call history from box")
        val hasCallListCapability: Boolean
        try {
            // Any failure, including a certificate problem, is passed to the certificate helper
            // and then rethrown, so callers still see the error.
            hasCallListCapability = BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi.isTamEnabled()
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(telbeVia.label, e)
            throw e
        }
        // A box without the call list capability yields an empty update, not the cached calls.
        if (!hasCallListCapability) {
            Logger.info(TAG, "Cancelled call list loading - No capability CALLLIST")
            return CallListUpdate()
        }

        val requestInfo: CallListRequestInfo? = legacyRepository.getCallListState(telbeVia.label)
        val partialCallListSupported = RepositoryProvider.getConnectivityHandler().isPartialCallListSupported(telbeVia.label)
        val callList: CallList
        val fullCallListUpdated: Boolean
        try {
            // A partial load needs both support from the connectivity handler and request info
            // stored by an earlier load; otherwise the whole list is fetched.
            if (partialCallListSupported && requestInfo != null) {
                val lastId = requestInfo.limit.toInt()
                val lastTimeStamp = requestInfo.offset
                Logger.info(TAG, "Loading partial call list. Last call id: $lastId, timestamp: $lastTimeStamp")
                callList = BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi.getCallList(lastId, lastTimeStamp)
                fullCallListUpdated = true
            } else {
                Logger.info(TAG, "Loading entire call list")
                callList = BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi.allCalls
                fullCallListUpdated = false
            }
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(telbeVia.label, e)
            throw e
        }

        // When partial loading is supported, an empty answer returns the cached calls and leaves
        // the stored request info untouched.
        if (partialCallListSupported && callList.calls.isEmpty()) {
            Logger.info(TAG, "TelbeVia returned empty call list")
            return loadCachedCallList()
        }

        // Request info is taken from the raw box list, before invalid calls are filtered out.
        updateRequestInfo(requestInfo, callList)

        val calls = convertCalls(callList.calls)
        // Checked against the stored phone numbers before blocked calls are marked read.
        val containsBlockedCalls = containsBlockedCall(calls)

        val blockedNumbers = loadBlockedNumbers()

        markBlockedCalls(calls, blockedNumbers)

        // The last flag is true only when the since-id request was used.
        return CallListUpdate(calls, false, containsBlockedCalls, fullCallListUpdated)
    }

    /**
     * Returns the current list of cached calls.
     *
     * @return current cached list of calls
     */
    fun loadCachedCallList(): CallListUpdate {
        Logger.info(TAG, "get call history from cache")
        // The cached flag makes update() skip writing these calls back.
        return CallListUpdate(legacyRepository.getCalls(telbeVia.label).orEmpty(), true, false)
    }

    private fun updateRequestInfo(requestInfo: CallListRequestInfo?, callList: CallList) {
        // Creates new request info when none was stored yet. The timestamp is always stored; the
        // first call id only when the list is not empty.
        val requestInfo = requestInfo ?: legacyRepository.getCallListRequestInfo(telbeVia.label)
        /* Store the call list timestamp */
        requestInfo.offset = callList.timestamp

        /* Store the ID of the first call */
        if (callList.calls.isNotEmpty()) {
            requestInfo.limit = callList.calls[0].id
        }

        legacyRepository.saveModel(requestInfo)
    }

    /**
     * Creates a conforme call list from the EFA call list, most notably adding markers.
     *
     * @param efaCalls provided by the telbevia
     * @return cleaned up list of calls
     */
    private fun convertCalls(efaCalls: List<de.zalriza.efa.api.models.telephony.Call>): List<Call> {
        Logger.info(TAG, "The uncleaned call list contains " + efaCalls.size + " call(s)")

        // Calls with an invalid call type are left out
        val cleanedCallsList = ArrayList<Call>()
        // Order matters: addSipPrefix sets note from subtitle, so applyDialPrefix must run
        // afterwards or its note would be overwritten.
        for (recentCall in efaCalls) {
            val call = recentCall.toCall(telbeVia.label, false)
            // Unspecified and active calls are dropped here, so later steps never see them.
            if (isValidCall(call)) {
                addSipPrefix(call)
                applyDialPrefix(call)
                markMissedCall(call)
                cleanedCallsList.add(call)
            }
        }
        Logger.info(TAG, "The cleaned call list contains " + cleanedCallsList.size + " call(s)")

        return cleanedCallsList
    }

    private fun applyDialPrefix(call: Call) {
        if (call.type == Call.CallType.OUTGOING || call.type == Call.CallType.ACTIVE_OUTGOING) {
            if (call.subtitle.isEmpty()) {
                return
            }

            // Subtitles starting with 0 or + are left alone. Otherwise, for example, domain "ab"
            // and subtitle "123" give note "ab123".
            if ((telbeVia as StoredTelbeVia).getVoipAreaCode()?.isNotEmpty() == true && (!call.subtitle.startsWith(PREFIX_0) && !call.subtitle.startsWith(
                    PREFIX_PLUS
                ))
            ) {
                call.note = telbeVia.getVoipAreaCode() + call.subtitle
            }
        }
    }

    private fun markMissedCall(call: Call) {
        // A read incoming call with no path becomes MISSED; one with a non-empty path stays
        // incoming.
        if (call.type == Call.CallType.INCOMING && call.isRead) {
            if (call.path?.isNotEmpty() == true) {
                return
            }
            call.type = Call.CallType.MISSED
        }
    }

    /**
     * Stores the loaded calls in the cache: a partial update is inserted,
     * a full update replaces the cached calls of the box.
     * Cached calls are not stored again.
     *
     * @param data the loaded calls
     */
    override fun update(
        data: CallListUpdate,
        updateSuccessCallback: Runnable,
        updateErrorCallback: Runnable
    ) {
        // Cached data is never stored again. A partial update is inserted, and a full update
        // replaces the box's calls.
        if (!data.isCachedCalls) {
            Logger.info(TAG, "Update calls in database")
            if (data.isPartialCallListUpdate) {
                legacyRepository.insertCalls(data.calls)
            } else {
                legacyRepository.saveCalls(telbeVia.label, data.calls)
            }
        }
    }

    /**
     * Removes the SIP prefix from the number fields of a call.
     *
     * @param call the call to inspect
     */
    private fun addSipPrefix(call: Call) {
        // The literal text "SIP: " is removed. For example, subtitle "SIP: 123" ends with both
        // note and subtitle "123".
        if (call.subtitle.isNotEmpty()) {
            call.note = call.subtitle.replace(Regex("SIP: "), "")
        }
        if (call.caller.isNotEmpty()) {
            call.caller = call.caller.replace(Regex("SIP: "), "")
        }
        if (call.note.isNotEmpty()) {
            call.subtitle = call.note.replace(Regex("SIP: "), "")
        }
    }

    /**
     * Checks if the call is valid.
     *
     * @param call call to inspect
     * @return true if the call is valid, false otherwise
     */
    private fun isValidCall(call: Call): Boolean {
        return (call.type != Call.CallType.UNSPECIFIED
                && call.type != Call.CallType.ACTIVE_INCOMING
                && call.type != Call.CallType.ACTIVE_OUTGOING)
    }

    /**
     * Loads the blocked numbers from the box as [Phonebook].
     *
     * @return blocked numbers as [Phonebook]
     */
    private fun loadBlockedNumbers(): Phonebook {
        return try {
            // A null result throws NullPointerException, which is not caught. Only the two
            // exceptions below fall back to an empty Phonebook.
            BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi.defaultPhonebook!!
        } catch (e: FeatureUnavailableException) {
            Logger.info(TAG, "FeatureUnavailableException: blockedNumbers")
            Phonebook()
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "no client", e)
            Phonebook()
        }
    }

    /**
     * Checks whether the call matches none of the given numbers, neither by number nor by name.
     *
     * @param blockedNumbers numbers to compare with
     * @param call to inspect
     * @return true if no number matches the call, false otherwise
     */
    private fun isNotBlocked(blockedNumbers: List<PhoneNumber>?, call: Call): Boolean {
        // A null or empty list means no call matches.
        if (blockedNumbers == null || blockedNumbers.isEmpty()) {
            return true
        }
        for (currentBlockedNumber in blockedNumbers) {
            val fritzName = currentBlockedNumber.name
            val number = currentBlockedNumber.number
            val name = call.subtitle

            // && binds tighter than ||. A call matches when its note equals the number, or when a
            // non-empty name equals the subtitle.
            if (number == call.note || !fritzName.isNullOrEmpty() && fritzName == name) {
                return false
            }
        }
        return true
    }

    /**
     * Looks for a call that matches none of the stored phone numbers of the box.
     *
     * @return true if such a call was found, false otherwise
     */
    private fun containsBlockedCall(calls: List<Call>): Boolean {
        // Returns true as soon as one call matches none of the stored numbers; an empty call list
        // returns false.
        val blockedNumbers = legacyRepository.getPhoneNumbers(telbeVia.label)
        for (currentCall in calls) {
            if (isNotBlocked(blockedNumbers, currentCall)) {
                return true
            }
        }
        return false
    }

    /**
     * Marks the given calls to or from blocked numbers as read.
     *
     * @param calls all calls to check for blocking
     */
    private fun markBlockedCalls(calls: List<Call>, blockedNumbers: Phonebook) {
        // With no blocked contacts, no call is changed.
        if (blockedNumbers.contacts.isEmpty()) {
            Logger.info(TAG, "Blocked number list is empty")
            return
        }

        for (currentCall in calls) {
            for (currentBlockedNumberContact in blockedNumbers.contacts) {
                for (currentBlockedNumber in currentBlockedNumberContact.numbers) {
                    // Exact string comparison with no normalization, so differently formatted
                    // numbers do not match.
                    if (currentBlockedNumber.rawNumber == currentCall.numberShort) {
                        // Calls of other types keep their read state.
                        if (currentCall.type == Call.CallType.MISSED
                            || currentCall.type == Call.CallType.OUTGOING
                            || currentCall.type == Call.CallType.INCOMING
                            || currentCall.type == Call.CallType.REJECTED
                        ) {
                            // a blocked call of these types is marked as read
                            currentCall.isRead = true
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val PREFIX_0 = "0"
        private const val PREFIX_PLUS = "+"
    }
}
