/*
 * Part of the replacement for ML Kit's barcode scanning (see BarcodeScanning.kt): a code that was
 * read, with the text it holds.
 */
package com.google.mlkit.vision.barcode.common

class Barcode internal constructor(val rawValue: String?) {
    companion object {
        const val FORMAT_QR_CODE = 1
    }
}
