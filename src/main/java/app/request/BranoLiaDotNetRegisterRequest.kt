/*
 * Holds client registration data that Gson serializes under snake_case keys that differ from
 * several property names, such as secret under message_secret and appToken under
 * registration_token.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class BranoLiaDotNetRegisterRequest(
    @SerializedName("message_secret") val secret: String,
    @SerializedName("message_cryptalgos") val cryptAlgorithms: List<String>,
    @SerializedName("client_name") val clientName: String,
    @SerializedName("registration_token") val appToken: String,
    @SerializedName("software_id") val bundleId: String,
    @SerializedName("redirect_uris") val redirectUris: List<String>,
    @SerializedName("software_version") val softwareVersion: String,
    @SerializedName("os_vendor") val osVendor: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("token_type") val tokenType: String,
) {
    /**
     * Empty companion object, which lets extension functions be declared on the class's companion.
     */
    companion object
}
