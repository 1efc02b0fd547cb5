/*
 * Replacement for QRGen's Android QRCode builder (net.glxn.qrgen, which no registry serves):
 * only the members the app calls, encoding through ZXing's QRCodeWriter.
 */
package net.glxn.qrgen.android

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class QRCode private constructor(private val text: String) {

    private val hints = mutableMapOf<EncodeHintType, Any>()
    private var width = 125
    private var height = 125

    fun withHint(hintType: EncodeHintType, value: Any): QRCode = apply { hints[hintType] = value }

    fun withSize(width: Int, height: Int): QRCode = apply {
        this.width = width
        this.height = height
    }

    /** The code as black modules on white. */
    fun bitmap(): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(matrix.width * matrix.height) { index ->
            if (matrix.get(index % matrix.width, index / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    companion object {
        @JvmStatic
        fun from(text: String): QRCode = QRCode(text)
    }
}
