/*
 * Carries event ids, serialized by Gson as eventIds, for a message resend request.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class AppResendMessagesRequest(
    @SerializedName("eventIds")
    val eventIds: List<Int>
) {
    override fun toString(): String = "AvmAppResendMessagesRequest(eventIds=$eventIds)"
}
