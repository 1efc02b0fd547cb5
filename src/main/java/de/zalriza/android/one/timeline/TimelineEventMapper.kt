/*
 * Each to* function copies fields from one stored model into the matching timeline entry
 * constructor. It substitutes empty strings or 0 for missing optional values and uses !! where a
 * value must be present. After construction every entry gets its timestamp in an apply block, and
 * toCallEntity also sets an index. The three call-based mappers share mapCallType,
 * getCallerImageUri and getBillableDuration, while box lookups go through the repositories held as
 * fields.
 */
package de.zalriza.android.one.timeline

import android.net.Uri
import app.timeline.entry.CallEntry2 as BaseCallEntry
import app.timeline.entry.BoxMessageEntry
import app.timeline.entry.BoxUpdateEntry
import app.timeline.entry.CallEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.NasUploadEntry
import app.timeline.entry.NewDeviceEntry
import app.timeline.entry.SmartHomeSwitchEntry
import app.timeline.entry.SmartHomeThermostatEntry
import app.timeline.entry.TamEntry
import de.zalriza.android.one.commondata.models.BoxMessage
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.commondata.models.nas.NasUploadEvent
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.commondata.models.timeline.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import de.zalriza.android.one.repository.RepositoryProvider

/**
 * Maps the stored models to timeline entries.
 */
object TimelineEventMapper {
    /**
     * Read once, when the object is first initialised, so RepositoryProvider must be ready before
     * any mapper is used.
     */
    private val eventRepository = RepositoryProvider.boxStateRepository
    private val telbeViaRepository = RepositoryProvider.telbeViaRepository

    /**
     * The when has no else branch, so every Call.CallType value needs its own case here; a missing
     * type becomes UNSPECIFIED.
     */
    private fun mapCallType(type: Call.CallType?): BaseCallEntry.CallType = when (type) {
        Call.CallType.MISSED -> BaseCallEntry.CallType.MISSED
        Call.CallType.INCOMING -> BaseCallEntry.CallType.INCOMING
        Call.CallType.OUTGOING -> BaseCallEntry.CallType.OUTGOING
        Call.CallType.REJECTED -> BaseCallEntry.CallType.REJECTED
        Call.CallType.UNSPECIFIED -> BaseCallEntry.CallType.UNSPECIFIED
        Call.CallType.ACTIVE_INCOMING -> BaseCallEntry.CallType.ACTIVE_INCOMING
        Call.CallType.ACTIVE_OUTGOING -> BaseCallEntry.CallType.ACTIVE_OUTGOING
        null -> BaseCallEntry.CallType.UNSPECIFIED
    }

    @JvmStatic
    fun toBoxMessageEntity(message: BoxMessage): BoxMessageEntry {
        // Severity, status and the current box's externalIp must be present or this throws; the
        // other fields fall back to 0 or an empty string.
        return BoxMessageEntry(
            message.severity!!,
            message.status!!,
            message.priority ?: 0,
            message.message ?: "",
            message.url ?: "",
            message.expiresAt?.time ?: 0,
            message.createdAt?.time ?: 0,
            telbeViaRepository.getCurrent()?.externalIp!!
        ).apply {
            // The timeline time is the expiry, not the creation time, and it has no fallback here,
            // so message must carry expiresAt.
            timestamp = message.expiresAt!!.time
        }
    }

    @JvmStatic
    fun toUpdateInfoEntity(updateInfo: TelbeViaUpdateInfo): BoxUpdateEntry {
        return BoxUpdateEntry(
            updateInfo.version,
            updateInfo.releaseDate.time,
            updateInfo.checksum,
            updateInfo.isMandatory,
            getBoxName(updateInfo),
            updateInfo.newVersion,
            updateInfo.isInstalled
        ).apply {
            timestamp = updateInfo.releaseDate.time
        }
    }

    @JvmStatic
    fun toCallEntity(call: Call, phoneNumber: PhoneNumber?, isBoxConnected: Boolean): CallEntry {
        // The display name prefers the matched phone number's name and falls back to the call
        // note.
        return CallEntry(
            call.deviceId,
            phoneNumber?.name ?: call.note,
            call.numberShort,
            call.formattedNumber,
            getCallerImageUri(call),
            mapCallType(call.type),
            call.contact != null,
            true,
            callDurationInMinutes = getBillableDuration(call),
            isBlocked = call.isBlocked,
            canChangeIsBlocked = isBoxConnected
        ).apply {
            // The call's numeric timestamp field is narrowed to Int for the index, while the shown
            // time comes from dateTime.
            index = call.timestamp.toInt()
            timestamp = call.dateTime!!.time
        }
    }

    @JvmStatic
    fun toCallRecordEntity(call: Call, phoneNumber: PhoneNumber?, isBoxConnected: Boolean): FaxEntry {
        // Takes the same inputs as toCallEntity, but the entry carries the stored file path (empty
        // when absent) and no billable duration.
        return FaxEntry(
            call.deviceId,
            phoneNumber?.name ?: call.note,
            call.numberShort,
            call.formattedNumber,
            getCallerImageUri(call),
            call.path ?: "",
            mapCallType(call.type),
            call.contact != null,
            isBlocked = call.isBlocked,
            canChangeIsBlocked = isBoxConnected
        ).apply {
            timestamp = call.dateTime!!.time
        }
    }

    @JvmStatic
    fun toNasUploadEntity(event: NasUploadEvent): NasUploadEntry {
        return NasUploadEntry(
            event.fileName ?: "", event.timestamp.time, event.filePaths
        ).apply {
            timestamp = event.timestamp.time
        }
    }

    @JvmStatic
    fun toNewDeviceEntity(event: HomeNetworkNewDeviceEvent): NewDeviceEntry {
        return NewDeviceEntry(
            event.identifier ?: "",
            event.macAddress ?: "",
            event.displayName,
            event.type,
            event.address ?: "",
            event.isNew
        ).apply {
            timestamp = event.date.time
        }
    }

    @JvmStatic
    fun toSmartHomeEntity(event: SmartHomeEvent): SmartHomeSwitchEntry {
        // event.date is required because it feeds both the constructor and the timestamp.
        return SmartHomeSwitchEntry(
            event.summary ?: "",
            event.date!!.time,
            event.count,
            event.name ?: "",
            event.description ?: "",
            event.isActive()
        ).apply {
            timestamp = event.date!!.time
        }
    }

    @JvmStatic
    fun toRecordingCallEntity(call: Call, phoneNumber: PhoneNumber?, isBoxConnected: Boolean): TamEntry {
        // Combines the path of toCallRecordEntity, plus the call label, with the billable duration
        // of toCallEntity.
        return TamEntry(
            call.deviceId,
            phoneNumber?.name ?: call.note,
            call.numberShort,
            call.formattedNumber,
            getCallerImageUri(call),
            call.contact != null,
            call.path ?: "",
            call.label,
            true,
            callDurationInMinutes = getBillableDuration(call),
            isBlocked = call.isBlocked,
            canChangeIsBlocked = isBoxConnected
        ).apply {
            timestamp = call.dateTime!!.time
        }
    }

    @JvmStatic
    fun toThermostatEntity(event: SmartHomeEventThermostat): SmartHomeThermostatEntry {
        // Stricter than toSmartHomeEntity, since summary is required as well as date.
        return SmartHomeThermostatEntry(
            event.summary!!,
            event.date!!.time,
            event.temperature,
            event.name ?: "",
            event.description ?: ""
        ).apply {
            timestamp = event.date!!.time
        }
    }

    private fun getCallerImageUri(call: Call): String {
        // Returns an empty string when there is no contact or the photo URI is missing or empty;
        // otherwise the URI is parsed and turned back into its string form.
        return call.contact?.photoUri?.takeIf(String::isNotEmpty)?.let(Uri::parse)?.toString() ?: ""
    }

    private fun getBoxName(data: TelbeViaUpdateInfo): String {
        // Looks the box up by the update's version value and uses that box's externalIp as the
        // name, or an empty string when no box matches.
        val telbeVia = telbeViaRepository.getByMac(data.version)
        return telbeVia?.externalIp ?: ""
    }

    /**
     * Duration converted to minutes when the flag is set, otherwise the plain duration.
     */
    private fun getBillableDuration(call: Call): Long {
        return when (call.isAcknowledged) {
            // For non-negative values this equals duration / 60 + 1 by integer division, so 0
            // gives 1, 59 gives 1, 60 gives 2 and 90 gives 2.
            true -> (call.duration + 60) / 60L
            else -> call.duration.toLong()
        }
    }
}
