/*
 * Gson model holding one event id, which defaults to 0.
 */
package app.network2

import com.google.gson.annotations.SerializedName

class EventInfo {

    @SerializedName("event_id")
    val eventId: Int = 0
}
