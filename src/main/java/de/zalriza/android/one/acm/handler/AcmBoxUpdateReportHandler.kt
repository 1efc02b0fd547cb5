/*
 * Processes a box update report: it logs the reported version and method, announces TR-064 driven
 * updates with UpdateEvent, stores the parsed firmware version on the box record, and creates or
 * updates the box's persisted update info, marking it installed with the message time as its
 * release date. Afterwards it refreshes listeners with EmptyEvent, shows an OS update notification
 * and clears the friendly-name-done flag.
 */
package de.zalriza.android.one.acm.handler

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import app.network2.UpdateInfo
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import notification.NotificationHelper
import boxconfig.FritzBoxConfigurator
import boxupdate.UpdateEvent
import java.lang.reflect.Type

class AcmBoxUpdateReportHandler internal constructor(
    context: Context,
    telbeVia: TelbeVia,
    eventId: Int
) : AcmMessageHandler<UpdateInfo>(context, telbeVia, eventId) {

    /**
     * Records the new version through FritzBoxConfigurator before telbeViaRepository persists the
     * box record.
     */
    private fun updateBoxVersion(fcmVersion: BoxVersion) {
        Logger.logKeyValue("Fritz!OS", fcmVersion.toString())
        FritzBoxConfigurator.setVersion(telbeVia!!, fcmVersion)
        Logger.debug("AcmHandler", "Updating box version to $fcmVersion")
        telbeViaRepository.update(telbeVia)
    }

    override fun getMessageType(): Type {
        return GenericTypeToken(UpdateInfo::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<UpdateInfo>) {
        val updateInfo = acmMessage.data!!
        Logger.info(
            "AcmHandler",
            "Update Report Version: " + updateInfo.toVersion
                    + ". Method: " + updateInfo.method
                    + ". Time: " + acmMessage.time
        )
        // Read before the version is applied so that an existing entry is reused, while a null
        // result leads to a new entry below. Because of the !! on data, method, toVersion and
        // time, a message missing any of them throws.
        var telbeViaUpdateInfo = legacyRepository.getUpdateInfo(telbeVia!!.label)
        // The prefix match ignores case, so a method starting with "TR064-FILE" also triggers
        // UpdateEvent.
        if (updateInfo.method!!.startsWith("tr064-url", true)
            || updateInfo.method!!.startsWith("tr064-file", true)
        ) {
            postEventOnMainThread(UpdateEvent())
        }
        val fcmVersion = BoxVersion.parseFcmVersion(updateInfo.toVersion!!)
        updateBoxVersion(fcmVersion)
        // The display string, not the raw version, becomes the stored version and the notification
        // text.
        val box = fcmVersion.displayString
        if (telbeViaUpdateInfo == null) {
            telbeViaUpdateInfo = legacyRepository.createUpdateInfo(telbeVia.label, box)!!
        } else {
            telbeViaUpdateInfo.version = box
        }
        telbeViaUpdateInfo.install()
        telbeViaUpdateInfo.releaseDate = acmMessage.time!!
        legacyRepository.saveModel(telbeViaUpdateInfo)
        postEventOnMainThread(EmptyEvent())
        if (updateInfo.toVersion != null) {
            NotificationHelper.getInstance(context).showOsUpdateNotification(telbeVia, box)
        }
        PreferenceHelper.setFriendlyNameDone(false)
    }
}
