/*
 * Converts the finder BoxInfo from the efa API into the app's BoxInfo, and that BoxInfo into a
 * database TelbeVia. toBoxInfo merges the first gateway device (identity, address, activity) with
 * the JSON box info (mesh roles, hardware, version, locale).
 */
package app.mapping2

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.efa.api.models.finder.BoxFeature
import de.zalriza.efa.api.models.finder.BoxInfo as EfaBoxInfo

import java.net.URI

fun EfaBoxInfo.toBoxInfo(): BoxInfo {
    // Precondition: gatewayDevices must not be empty; only its first entry is read.
    val tr064Device = gatewayDevices[0]
    // The JSON part must be present, or this throws NullPointerException before anything is built.
    val jsonBoxInfo = boxInfo!!

    Logger.d("BoxInfoExtension", "EfaBoxInfo.convert - tr064Device.modelName : {${tr064Device.modelName}}, jsonBoxInfo.name : {${jsonBoxInfo.name}}");

    // The device model name wins unless it is null or empty; for example, modelName "" falls back
    // to jsonBoxInfo.name.
    val name = tr064Device.modelName?.ifEmpty { null } ?: jsonBoxInfo.name

    return de.zalriza.android.one.repository.BoxInfo(
        name,
        tr064Device.udn,
        URI.create(tr064Device.location.toExternalForm()),
        tr064Device.friendlyName,
        tr064Device.manufacturer,
        tr064Device.isActive,
        hasFeature(BoxFeature.branoLia),
        setupAssistantStatus ?: false,
        isMeshSet,
        jsonBoxInfo.isMeshMaster,
        jsonBoxInfo.isMeshMasterNoTrusted,
        jsonBoxInfo.isMeshRepeater,
        jsonBoxInfo.isMeshRepeaterNoTrusted,
        jsonBoxInfo.hw,
        jsonBoxInfo.boxVersion.revision,
        jsonBoxInfo.serial.orEmpty(),
        jsonBoxInfo.oem,
        jsonBoxInfo.lang,
        jsonBoxInfo.country,
        jsonBoxInfo.annex,
        jsonBoxInfo.lab,
        jsonBoxInfo.flag,
        jsonBoxInfo.updateConfig,
        jsonBoxInfo.boxVersion.toString()
    )
}

fun BoxInfo.toTelbeVia(): TelbeVia {
    // The mesh flag goes through the constructor, and apply then sets the remaining fields on the
    // new instance.
    return de.zalriza.android.one.database.models.TelbeVia(isMeshProduct = isMeshEnabled).apply {
        // The label is the box's MAC address (its serial number), while branoLiaDomain below keeps
        // the host unchanged.
        setMacA(this@toTelbeVia.macAddress)
        name = modelName
        model = serialNumber
        branoLiaDomain = this@toTelbeVia.host
        this.uri = this@toTelbeVia.uri
        deviceName = this@toTelbeVia.macAddress
    }
}
