package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Only setupState, language and country are required; timeZone and annex may be null.
 */
data class Location(
        @c_2("setupState") val setupState: SetupState,
        @c_2("language") val language: String,
        @c_2("country") val country: String,
        @c_2("timeZone") val timeZone: TimeZoneId?,
        @c_2("annex") val annex: DslAnnexId?
) : Serializable
