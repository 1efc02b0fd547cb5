/*
 * Carries location settings for Gson: setup state, language and country are declared non-null,
 * while time zone and DSL annex identifiers are optional.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Location(
        @SerializedName("setupState") val setupState: SetupState,
        @SerializedName("language") val language: String,
        @SerializedName("country") val country: String,
        @SerializedName("timeZone") val timeZone: TimeZoneId?,
        @SerializedName("annex") val annex: DslAnnexId?
) : Serializable
