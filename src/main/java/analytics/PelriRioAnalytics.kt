/*
 * Maps each step of the initial box setup flow to an analytics event sent through
 * AnalyticsHelper.logEvent. Private helpers build the individual key/value pairs and fix both the
 * key names and the fallback for missing input. Booleans become 1 or 0, null strings become "not
 * defined" or "unknown", and a null error code becomes -1. Provider names are masked for
 * other-provider tariffs when the name is not a known provider. Each error inside one
 * RestException becomes its own event.
 */
package analytics

import de.zalriza.android.one.commondata.models.network.RestException
import app.tariff.AccessType
import app.tariff.Provider2 as Provider
import app.tariff.TariffClassifier

public object PelriRioAnalytics {

    private fun errorCodePair(errorCode: Int?): Pair<String, Int> {
        // A null code is sent as -1 so that the parameter always keeps an Int value.
        return "initial_box_setup_api_error_code" to (errorCode ?: -1)
    }

    private fun errorFieldPair(errorField: String?): Pair<String, String> {
        return "initial_box_setup_api_error_field" to (errorField ?: "unknown")
    }

    private fun annexPair(annex: String): Pair<String, String> {
        return "annex" to annex
    }

    private fun resultPair(successful: Boolean): Pair<String, String> {
        return "api_result" to if (successful) "success" else "error"
    }

    private fun resetPair(reset: Boolean): Pair<String, Int> {
        return "app_reset" to if (reset) 1 else 0
    }

    private fun boxCountPair(boxCount: Int): Pair<String, Int> {
        return "boxes" to boxCount
    }

    private fun connectionTypePair(connectionType: String?): Pair<String, String> {
        // The type is normalized so that, for example, "CABLE" is sent as "Cable". Null is sent as
        // "not defined".
        val displayName = if (connectionType != null) connectionType.capitalizeFirst() else "not defined"
        return "internet_connection_type" to displayName
    }

    private fun countryPair(countryCode: String): Pair<String, String> {
        return "country" to countryCode
    }

    private fun inquiredPair(requiresUserInput: Boolean): Pair<String, Int> {
        return "internet_provider_credentials_inquired" to if (requiresUserInput) 1 else 0
    }

    private fun failureReasonPair(reason: Int): Pair<String, String> {
        return "failure_reason" to reason.toString()
    }

    private fun keyChangedPair(keyChanged: Boolean): Pair<String, Int> {
        return "network_key_changed" to if (keyChanged) 1 else 0
    }

    private fun languagePair(language: String): Pair<String, String> {
        return "language" to language
    }

    private fun phoneCountPair(phoneNumberCount: Int): Pair<String, Int> {
        return "phone_numbers" to phoneNumberCount
    }

    // Provider names that are not known for an other-provider tariff are masked
    private fun providerNamePair(providerName: String?, tariffUid: String?): Pair<String, String> {
        // Null inputs are checked as empty strings. If the uid classifies as an other-provider
        // tariff and the name (or "") is not a known provider, the value is "<secret>". Otherwise
        // the name is sent, or "not defined" when it is null.
        return if (TariffClassifier.isOtherProviderTariff(tariffUid.orEmpty()) && !Provider.isKnownProvider(providerName.orEmpty())) {
            "internet_provider_name" to "<secret>"
        } else {
            "internet_provider_name" to (providerName ?: "not defined")
        }
    }

    private fun tariffPair(tariffUid: String?): Pair<String, String> {
        return "internet_provider_tariff" to (tariffUid ?: "not defined")
    }

    private fun providerSelectionPair(requiresUserInput: Boolean): Pair<String, Int> {
        return "internet_provider_selection_inquired" to if (requiresUserInput) 1 else 0
    }

    private fun ssidChangedPair(ssidChanged: Boolean): Pair<String, Int> {
        return "ssid_changed" to if (ssidChanged) 1 else 0
    }

    public fun trackWifiUnchanged() {
        AnalyticsHelper.logEvent("initial_box_setup_wifi_unchanged")
    }

    public fun trackInternetSetupResult(
        success: Boolean,
        name: String?,
        uid: String?,
        type: AccessType?,
        selectionInquired: Boolean,
        credentialsRequired: Boolean,
        failureReason: Int?
    ) {
        // The five base attributes are always present. A failure reason is added only when the
        // setup failed and a reason was given, so a successful result never carries one.
        val attributes = mutableListOf<Pair<String, Any>>().apply {
            add(providerNamePair(name, uid))
            add(tariffPair(uid))
            // The name is normalized here and again inside connectionTypePair. Normalizing twice
            // gives the same text: "DSL" becomes "Dsl", which stays "Dsl".
            add(connectionTypePair(type?.name?.capitalizeFirst()))
            add(providerSelectionPair(selectionInquired))
            add(inquiredPair(credentialsRequired))
            if (!success && failureReason != null) {
                add(failureReasonPair(failureReason))
            }
        }
        val eventName = if (success) "initial_box_setup_internet_successful" else "initial_box_setup_internet_failed"
        AnalyticsHelper.logEvent(eventName, *attributes.toTypedArray())
    }

    public fun trackLocationSetting(language: String, country: String, annex: String) {
        AnalyticsHelper.logEvent(
            "init_box_setup_location_setting",
            languagePair(language),
            countryPair(country),
            annexPair(annex)
        )
    }

    public fun trackMeshUplinkType(type: String) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_meshset_uplinktype",
            "type" to type
        )
    }

    public fun trackRepeaterRename(renamed: Boolean) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_more_repeater_rename",
            "renamed" to (1.takeIf { renamed } ?: 0)
        )
    }

    public fun trackPollingError(exception: Exception) {
        // A RestException produces one event per contained error, each with its code and message.
        // An empty error list sends nothing. Any other exception is reported through logException
        // instead of as an event.
        if (exception is RestException) {
            exception.getErrors().forEach {
                AnalyticsHelper.logEvent(
                    "initial_box_setup_polling_rest_error",
                    errorCodePair(it.parsedErrorCode.rawCode),
                    errorFieldPair(it.errorMessage)
                )
            }
        } else {
            AnalyticsHelper.logException(exception)
        }
    }

    public fun trackProgress(progressName: String) {
        // The caller's string is used as the event name as is, with no parameters.
        AnalyticsHelper.logEvent(progressName)
    }

    public fun trackBoxCount(boxCount: Int) {
        AnalyticsHelper.logEvent("app_settings_initial_box_setup_started", boxCountPair(boxCount))
    }

    /**
     * This sends the same parameter set as trackPhoneNumbersFinal; the two differ only in the
     * event name.
     */
    public fun trackPhoneNumbersAuto(count: Int, name: String?, uid: String?, type: AccessType?) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_phone_numbers_auto",
            phoneCountPair(count),
            providerNamePair(name, uid),
            tariffPair(uid),
            connectionTypePair(type?.name?.capitalizeFirst())
        )
    }

    public fun trackPhoneNumbersFinal(count: Int, name: String?, uid: String?, type: AccessType?) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_phone_numbers_final",
            phoneCountPair(count),
            providerNamePair(name, uid),
            tariffPair(uid),
            connectionTypePair(type?.name?.capitalizeFirst())
        )
    }

    public fun trackSetupFinished(resetApp: Boolean) {
        AnalyticsHelper.logEvent(
            "app_settings_initial_box_setup_finished",
            resetPair(resetApp)
        )
    }

    /**
     * This uses the same per-error expansion as trackPollingError, under a different event name
     * and with no fallback for other exception types.
     */
    public fun trackApiError(exception: RestException) {
        exception.getErrors().forEach {
            AnalyticsHelper.logEvent(
                "initial_box_setup_received_api_error",
                errorCodePair(it.parsedErrorCode.rawCode),
                errorFieldPair(it.errorMessage)
            )
        }
    }

    public fun trackAborted() {
        AnalyticsHelper.logEvent("initial_box_setup_aborted")
    }

    public fun trackFinished() {
        AnalyticsHelper.logEvent("initial_box_setup_finished")
    }

    public fun trackBoxInfoLoaded(success: Boolean) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_load_box_setup_info",
            resultPair(success)
        )
    }

    public fun trackStarted() {
        AnalyticsHelper.logEvent("initial_box_setup_started")
    }

    public fun trackWifiChanged(ssidChange: Boolean, keyChange: Boolean) {
        AnalyticsHelper.logEvent(
            "initial_box_setup_wifi_changed",
            ssidChangedPair(ssidChange),
            keyChangedPair(keyChange)
        )
    }
}
