package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Describes the information of the box setup interface
 *
 * @property status Status of the initial box setup
 * @property supportedLocations Describes the supported locales and timezones
 * @property supportedInternetProviders Supported internet providers
 * @property location Describes the location settings on the box
 * @property configuration Describes the box configuration settings
 * @property updateInformation Update information of the box
 * @property supportedSipProviders List of predefined SIP providers
 * @property meshInformation Mesh information of the box
 * @property deviceInformation Device information of the box
*/
class PelriRioInformation : Serializable {
    /**
     * Gson writes this field by reflection. If the JSON has no "status", it stays uninitialized,
     * and reading it throws UninitializedPropertyAccessException, including through equals,
     * hashCode and toString.
     */
    @SerializedName("status")
    lateinit var status: SetupStatus
        /**
         * All setters here are private, so after deserialization no code outside the class can
         * change the object.
         */
        private set

    @SerializedName("supportedLocations")
    var supportedLocations: SupportedLocations? = null
        private set

    @SerializedName("supportedInternetProviders")
    var supportedInternetProviders: List<SupportedInternetProviders>? = null
        private set

    @SerializedName("location")
    var location: Location? = null
        private set

    @SerializedName("configuration")
    var configuration: Configuration? = null
        private set

    @SerializedName("updateInformation")
    var updateInformation: UpdateInformation? = null
        private set

    @SerializedName("supportedSipProviders")
    var supportedSipProviders: List<CollectionOfNumbers>? = null
        private set

    @SerializedName("meshInformation")
    var meshInformation: MeshInformation? = null
        private set

    @SerializedName("deviceInformation")
    var deviceInformation: DeviceInformation? = null
        private set

    /**
     * Equality is by value over all nine properties. The lists compare element by element in
     * order, so the same providers in a different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PelriRioInformation) return false

        if (status != other.status) return false
        if (supportedLocations != other.supportedLocations) return false
        if (supportedInternetProviders != other.supportedInternetProviders) return false
        if (location != other.location) return false
        if (configuration != other.configuration) return false
        if (updateInformation != other.updateInformation) return false
        if (supportedSipProviders != other.supportedSipProviders) return false
        if (meshInformation != other.meshInformation) return false
        if (deviceInformation != other.deviceInformation) return false

        return true
    }

    /**
     * This must stay in step with equals: every property compared there is mixed in here, with
     * null counting as 0. Int overflow wraps silently, which is fine for a hash.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (supportedLocations?.hashCode() ?: 0)
        result = 31 * result + (supportedInternetProviders?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (configuration?.hashCode() ?: 0)
        result = 31 * result + (updateInformation?.hashCode() ?: 0)
        result = 31 * result + (supportedSipProviders?.hashCode() ?: 0)
        result = 31 * result + (meshInformation?.hashCode() ?: 0)
        result = 31 * result + (deviceInformation?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PelriRioInformation(status=$status, supportedLocations=$supportedLocations, supportedInternetProviders=$supportedInternetProviders, location=$location, configuration=$configuration, updateInformation=$updateInformation, supportedSipProviders=$supportedSipProviders, meshInformation=$meshInformation, deviceInformation=$deviceInformation)"
    }
}
