/*
 * Contract for a Parcelable smart home timeline event with summary, name, optional description and
 * date, a count and an active flag.
 */
package de.zalriza.android.one.commondata.models.timeline

import android.os.Parcelable
import java.util.Date

interface SmartHomeEvent
        : Parcelable {
    val summary: String
    val name: String
    val description: String?
    val date: Date?
    val count: Int
    fun isActive(): Boolean
}
