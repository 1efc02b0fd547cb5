/*
 * Contract for a Parcelable thermostat timeline event that carries a whole-number temperature
 * alongside summary, name, optional description and date.
 */
package de.zalriza.android.one.commondata.models.timeline

import android.os.Parcelable
import java.util.Date

interface SmartHomeEventThermostat
        : Parcelable {
    val summary: String
    val temperature: Int
    val name: String
    val description: String?
    val date: Date?
}
