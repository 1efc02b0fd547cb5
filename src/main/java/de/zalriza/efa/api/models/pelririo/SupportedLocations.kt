package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The languages, countries and DSL annexes the box can be set up for.
 */
data class SupportedLocations(

    @SerializedName("languages")
    var languages: List<String>,

    @SerializedName("countries")
    var countries: List<Country>,

    @SerializedName("dslModulationSchemes")
    var dslModulationSchemes: List<DslAnnexId>? = null

) : Serializable
