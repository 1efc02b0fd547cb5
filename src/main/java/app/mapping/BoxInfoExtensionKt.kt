/*
 * Decides from a finder BoxInfo whether a device can be used, and maps it to the adc BoxInfo with
 * a connectivity category. Both functions share baseFeatures, allFeatures and the two gateway
 * checks. A gateway counts as missing only when its device URN is in the service list from
 * collectServices and the box does not report that gateway itself.
 */
package app.mapping

import de.zalriza.android.adc.boxutils.models.BoxInfo as AdcBoxInfo
import de.zalriza.android.adc.boxutils.models.UserData
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.finder.BoxFeature
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.anySatisfiedBy
import de.zalriza.efa.api.models.finder.containsDeviceUrn
import app.login.result.AuthenticationType

/**
 * Mit [isUsable] wird validiert, ob ein FRITZ!Produkt verwendet werden kann.
 */
fun BoxInfo.isUsable(): Boolean {

	// The checks run in order, and the first one that fails logs its reason and returns false.
	val hasDevices = this.hasDevices()
	if (hasDevices.not()) {
		logUnusableReason("No available UPNP-Devices")
		return false
	}

	if (modelType != BoxInfo.ModelType.BOX && modelType != BoxInfo.ModelType.REPEATER) {
		logUnusableReason("Wrong FRITZ! Product")
		return false
	}

	// A repeater is usable only when it is part of a mesh set.
	if (modelType == BoxInfo.ModelType.REPEATER && isMeshSet.not()) {
		logUnusableReason("No FRITZ! Mesh Set")
		return false
	}

	// When the nested boxInfo is null, these mesh checks are skipped. Because also is inline, each
	// return false here exits isUsable itself.
	boxInfo?.also { box ->
		if (box.isMeshRepeater) {
			logUnusableReason("Already meshed as Repeater")
			return false
		}
		if (box.isMeshRepeaterNoTrusted || box.isMeshMasterNoTrusted || box.isMeshMaster) {
			// mindestens eines der Mesh-Felder ist gesetzt
		} else {
			logUnusableReason("Neither a meshed Master nor meshable FRITZ! Product")
			return false
		}
	}

	// Early accept: all base features are met, plus at least one of storage, telephony or WLAN
	// configuration.
	if (baseFeatures.isSatisfiedBy(this) &&
		listOf(BoxFeature.storage, BoxFeature.onTel, BoxFeature.wlanConfiguration).anySatisfiedBy(this)
	) {
		return true
	}

	// Otherwise the result is true when either gateway check reports its gateway missing, and
	// false, with a log entry, when neither does.
	val missingServices = allFeatures.collectServices(this)
	return if (isDslGatewayMissing(missingServices) || isUpnpGatewayMissing(missingServices)) // mind. eins der Gateway Devices
		true
	else {
		logUnusableReason("No support for mandatory features from FRITZ! Product")
		false
	}
}

/**
 * Every rejection reason goes to the shared Logger under one fixed tag.
 */
private fun logUnusableReason(reason: String) = Logger.instance.log("EfaBoxInfoExtension", "Can't use Box, due to: $reason!")

fun BoxInfo.toAdcBoxInfo(
	gatewayIp: String,
	userDataList: List<UserData> = emptyList()
): AdcBoxInfo? {
	// Returns null when the nested boxInfo or the host is absent, before any other work is done.
	val jasonBoxInfo = this.boxInfo ?: return null
	val host = this.host ?: return null
	val boxVersion650 = BoxVersion.parse("6.50")
	// This is lazy, so collectServices runs only when the when block reaches the gateway checks.
	// The old-OS and setup branches skip it, and the second gateway check reuses the first result.
	val missingServices: Lazy<List<BoxFeature.ServiceVector>> = lazy {
		val missingServices: List<BoxFeature.ServiceVector> = allFeatures.collectServices(this)
		missingServices
	}

	// Branches are tested top to bottom and the first match wins. For example, a box below 6.50
	// with TR-064 disabled is OLD_OS, and a box at gatewayIp that lacks the base features is
	// LIMITED_NETWORK, not GATEWAY.
	val connectivityType = when {
		// wenn OS kleiner 6.50
		jasonBoxInfo.boxVersion < boxVersion650 -> AdcBoxInfo.ConnectivityType.OLD_OS
		// wenn der Einrichtungsassistent der Box noch nicht abgeschlossen ist
		setupAssistantStatus == false -> AdcBoxInfo.ConnectivityType.NEEDS_SETUP

		// wenn DSL-Forum-Gateway nicht vorhanden (tr64 disabled)
		isDslGatewayMissing(missingServices.value) -> AdcBoxInfo.ConnectivityType.LIMITED_TR64_DISABLED

		// wenn UPNP-Gateway nicht vorhanden (upnp disabled)
		isUpnpGatewayMissing(missingServices.value) -> AdcBoxInfo.ConnectivityType.LIMITED_UPNP_DISABLED

		// wenn die Basis-Features nicht unterstützt werden
		baseFeatures.isSatisfiedBy(this).not() -> AdcBoxInfo.ConnectivityType.LIMITED_NETWORK

		// wenn es das Gateway ist
		host == gatewayIp -> AdcBoxInfo.ConnectivityType.GATEWAY

		// sonst
		else -> AdcBoxInfo.ConnectivityType.UNDEFINED
	}

	// loginType is always UNKNOWN here. modelName becomes empty when productName is null, and the
	// flag becomes false when boxFlag is null.
	return AdcBoxInfo(
		macA = jasonBoxInfo.formattedSerial,
		modelName = productName ?: "",
		friendlyName = jasonBoxInfo.name,
		isMeshSetProduct = isMeshSet,
		ip = host,
		connectivity = connectivityType,
		loginType = AuthenticationType.UNKNOWN,
		userList = userDataList,
		isPelriRioSupportedByBox = boxFlag ?: false
	)
}

/**
 * Features that every accepted box is checked against; this set is also the start of allFeatures.
 */
private val baseFeatures = BoxFeature.appSetup + BoxFeature.auth + BoxFeature.wanCommonInterfaceConfig

private fun BoxInfo.isUpnpGatewayMissing(missingServices: List<BoxFeature.ServiceVector>): Boolean {
	return missingServices.containsDeviceUrn("urn:schemas-upnp-org:device:InternetGatewayDevice:1") && !hasUpnpGateway()
}

private fun BoxInfo.isDslGatewayMissing(missingServices: List<BoxFeature.ServiceVector>): Boolean {
	return missingServices.containsDeviceUrn("urn:dslforum-org:device:InternetGatewayDevice:1") && !hasDslforumGateway()
}

/**
 * The full expected feature set, which collectServices is run against in both public functions.
 */
private val allFeatures =
	baseFeatures +
			BoxFeature.onTel +
			BoxFeature.onTelTam +
			BoxFeature.dect +
			BoxFeature.storage +
			BoxFeature.storageFilelinks +
			BoxFeature.branoLia +
			BoxFeature.remoteAccess +
			BoxFeature.wlanConfiguration // collect all expected BoxFeatures
