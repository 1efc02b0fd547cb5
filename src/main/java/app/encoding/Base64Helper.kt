/*
 * Converts between bytes and URL-safe Base64 without padding; decode builds its String using the
 * platform default charset.
 */
package app.encoding

import android.util.Base64

object Base64Helper {
    @JvmStatic
    fun decode(base64EncodedString: String): String {
        return String(Base64.decode(base64EncodedString, Base64.URL_SAFE or Base64.NO_PADDING))
    }

    @JvmStatic
    fun encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_PADDING)
    }
}
