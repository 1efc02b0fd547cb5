/*
 * Gson-mapped, serializable configuration made of optional sections for location, privacy policy,
 * internet connections, wifi, email, phone and update.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Among these sections only internet is a list, so it can describe several connections, and each
 * section is null when its key is absent.
 */
data class Configuration(

    @SerializedName("location")
    val location: ConfigurationLocation? = null,

    @SerializedName("privacyPolicy")
    val privacyPolicy: ConfigurationPrivacyPolicy? = null,

    /**
     * Describes the internet setup.
     */
    @SerializedName("internet")
    val internet: List<InternetConnection>? = null,

    @SerializedName("wifi")
    val wifi: ConfigurationWifi? = null,

    @SerializedName("email")
    val email: ConfigurationEmail? = null,

    @SerializedName("phone")
    val phone: ConfigurationPhone? = null,

    @SerializedName("update")
    val update: ConfigurationUpdate? = null,

    ) : Serializable
