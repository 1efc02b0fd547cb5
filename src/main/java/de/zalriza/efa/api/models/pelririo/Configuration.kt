package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Every section defaults to null, so a partial configuration names only the sections it sets;
 * internet is a list, allowing several connections.
 */
data class Configuration(

    @c_2("location")
    val location: ConfigurationLocation? = null,

    @c_2("privacyPolicy")
    val privacyPolicy: ConfigurationPrivacyPolicy? = null,

    /**
     * Describes the internet setup.
     */
    @c_2("internet")
    val internet: List<InternetConnection>? = null,

    @c_2("wifi")
    val wifi: ConfigurationWifi? = null,

    @c_2("email")
    val email: ConfigurationEmail? = null,

    @c_2("phone")
    val phone: ConfigurationPhone? = null,

    @c_2("update")
    val update: ConfigurationUpdate? = null,

    ) : Serializable
