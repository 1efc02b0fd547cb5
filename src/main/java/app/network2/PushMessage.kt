/*
 * Gson model of a push message with an id, a priority, text and an optional URL. Numeric fields
 * that are missing stay 0.
 */
package app.network2

import com.google.gson.annotations.SerializedName

class PushMessage {

    @SerializedName("msg_id")
    val msgId: Int = 0

    @SerializedName("prio")
    val prio: Int = 0

    /**
     * message text
     */
    @SerializedName("msg")
    val message: String? = null

    /**
     * optional url of the message
     */
    @SerializedName("url")
    val url: String? = null
}
