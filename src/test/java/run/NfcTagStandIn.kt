package run

import android.nfc.NdefMessage
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stand-in for the phone's NFC tag (a device the host lacks), which the driver's `nfc` step holds to
 * the phone: a writable NDEF tag of 137 bytes whose written message is kept in [written]; its
 * shadows are the host's (robolectric.properties).
 */
object NfcTagStandIn {

    var written: NdefMessage? = null

    fun tag(): Tag {
        val ndef = Bundle().apply {
            putInt("ndefmaxlength", 137)
            putInt("ndefcardstate", 2)
            putInt("ndeftype", 2)
        }
        val createMockTag = Tag::class.java.getMethod(
            "createMockTag", ByteArray::class.java, IntArray::class.java, Array<Bundle>::class.java, Long::class.javaPrimitiveType
        )
        return createMockTag.invoke(null, byteArrayOf(4, 1, 2, 3), intArrayOf(6), arrayOf(ndef), 1L) as Tag
    }

    /** Connecting to the tag. */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    open class ShadowTagTechnology {
        @Implementation
        fun connect() = Unit

        @Implementation
        fun close() = Unit
    }

    /** Writing the tag. */
    @Implements(Ndef::class)
    class ShadowNdef : ShadowTagTechnology() {
        @Implementation
        fun writeNdefMessage(message: NdefMessage) {
            written = message
        }
    }
}
