package acmmodel

import com.google.gson.annotations.SerializedName

/**
 * The additional authenticated data of a push message, sent in the clear beside its ciphertext:
 * which box sent it, the token of the app instance it is meant for and the event id.
 */
class AadMessage(
    @SerializedName("boxId") val boxId: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("type") val type: Int = 0,
)
