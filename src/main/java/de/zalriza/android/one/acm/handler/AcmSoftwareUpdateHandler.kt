/*
 * Reacts to a software-update message whose device type is 0 and which carries a version. It turns
 * the version into a display string and asks the box for its update info via TelbeViaUpdateCheck,
 * falling back to the latest stored update info if that call throws. The resulting entry is saved
 * only when its checksum differs from the one stored for the box label, and listeners plus a
 * firmware update notification are triggered whenever applyUpdateVersion runs.
 */
package de.zalriza.android.one.acm.handler

import android.content.Context
import app.network2.AcmMessage
import app.network2.DeviceType
import app.network2.GenericTypeToken
import app.remoteaccess.TelbeViaUpdateCheck
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import notification.NotificationHelper
import java.lang.reflect.Type

class AcmSoftwareUpdateHandler internal constructor(
    context: Context,
    telbeVia: TelbeVia,
    eventId: Int
) : AcmMessageHandler<DeviceType>(context, telbeVia, eventId) {
    override fun getMessageType(): Type {
        return GenericTypeToken(DeviceType::class.java)
    }

    /**
     * Null means nothing is stored for the box, so there is nothing to remove.
     */
    private fun deleteOldUpdateInfo(oldTelbeViaUpdateInfo: TelbeViaUpdateInfo?) {
        if (oldTelbeViaUpdateInfo != null) {
            legacyRepository.deleteModel(oldTelbeViaUpdateInfo)
            Logger.info(
                TAG,
                "Old TelbeViaUpdateInfo deleted, feature set was empty"
            )
        }
    }

    private fun applyUpdateVersion(newVersionUserFriendly: String) {
        var newVersionUserFriendly = newVersionUserFriendly
        var telbeViaUpdateInfo: TelbeViaUpdateInfo? = null
        try {
            telbeViaUpdateInfo =
                TelbeViaUpdateCheck(telbeVia!!).call()
            if (telbeViaUpdateInfo != null) {
                Logger.info(
                    TAG,
                    "ACM version name was empty, replacing with box data"
                )
                // When the box answers, its checksum is parsed as the version and overrides the
                // display string taken from the message.
                newVersionUserFriendly = BoxVersion.parse(telbeViaUpdateInfo.checksum).displayString
            }
        } catch (e: Exception) {
            // The fallback runs only when the call throws and the version is non-empty; with an
            // empty version telbeViaUpdateInfo stays null and nothing is saved.
            if (newVersionUserFriendly.isNotEmpty()) {
                newVersionUserFriendly = BoxVersion.parse(newVersionUserFriendly).displayString
                telbeViaUpdateInfo = legacyRepository.getLatestUpdateInfo()
                telbeViaUpdateInfo?.setDownloadUrl(telbeVia!!.label)
                telbeViaUpdateInfo?.version = newVersionUserFriendly
            }
        }

        if (telbeViaUpdateInfo != null) {
            saveUpdateInfo(telbeViaUpdateInfo)
        }

        // Both run whether or not an entry was saved, using whichever display string was chosen
        // above.
        postEventOnMainThread(EmptyEvent())
        NotificationHelper.getInstance(context)
            .showFirmwareUpdate(newVersionUserFriendly, telbeVia!!)
    }

    private fun saveUpdateInfo(newTelbeViaUpdateInfo: TelbeViaUpdateInfo) {
        val telbeViaUpdateInfo = legacyRepository.getUpdateInfo(telbeVia!!.label)
        // A stored checksum equal to the new one only logs; otherwise the old entry, if any, is
        // deleted before the new one is saved.
        if (telbeViaUpdateInfo != null && telbeViaUpdateInfo.checksum == newTelbeViaUpdateInfo.checksum) {
            Logger.info(TAG, "Already saved in DB")
        } else {
            deleteOldUpdateInfo(telbeViaUpdateInfo)
            legacyRepository.saveModel(newTelbeViaUpdateInfo)
        }
    }

    override fun handleMessage(acmMessage: AcmMessage<DeviceType>) {
        val deviceType = acmMessage.data
        // Other types, a null payload or a missing version are ignored without logging.
        if (deviceType != null && deviceType.type == 0 && deviceType.version != null) {
            val box = BoxVersion.parseFcmVersion(deviceType.version!!).displayString
            Logger.info(
                TAG, ("Software Update available. Version: "
                        + deviceType.version + ". Version displayed: " + box)
            )
            applyUpdateVersion(box)
        }
    }

    companion object {
        private const val TAG = "AcmSoftwareUpdateHandler"
    }
}
