/*
 * Replacement for ML Kit's barcode scanning (its bundled decoder is a native Android library that
 * a JVM host cannot load): only the members the app calls, decoding QR codes through ZXing.
 */
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.DecodeHintType
import com.google.zxing.ReaderException
import com.google.zxing.qrcode.QRCodeReader
import java.io.Closeable

object BarcodeScanning {
    @JvmStatic
    fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanner(options)
}

/** The formats a scanner reads (flags of Barcode's FORMAT_ constants). */
class BarcodeScannerOptions private constructor(internal val formats: Int) {
    class Builder {
        private var formats = 0

        fun setBarcodeFormats(format: Int): Builder = apply { formats = format }

        fun build(): BarcodeScannerOptions = BarcodeScannerOptions(formats)
    }
}

/**
 * Reads the codes of a picture; the task's listeners run on the main thread. A picture without a
 * code (or with one too damaged to read) gives an empty list; a closed scanner fails the task.
 */
class BarcodeScanner internal constructor(private val options: BarcodeScannerOptions) : Closeable {
    @Volatile private var closed = false

    fun process(image: InputImage): Task<List<Barcode>> {
        if (closed) return Tasks.forException(IllegalStateException("the barcode scanner is closed"))
        if (options.formats and Barcode.FORMAT_QR_CODE == 0) return Tasks.forResult(emptyList())
        return Tasks.forResult(
            try {
                listOf(Barcode(QRCodeReader().decode(image.bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text))
            } catch (e: ReaderException) {
                emptyList()
            }
        )
    }

    override fun close() {
        closed = true
    }
}
