/*
 * Part of the replacement for ML Kit's barcode scanning (see BarcodeScanning.kt): a camera frame
 * as ZXing reads it, its brightness per pixel.
 */
package com.google.mlkit.vision.common

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.media.Image
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class InputImage private constructor(internal val bitmap: BinaryBitmap) {
    companion object {
        /**
         * A JPEG frame (the camera stand-in's) is decoded; other formats are not read. A QR code
         * is read in any orientation, so the frame's rotation is not needed.
         */
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            require(image.format == ImageFormat.JPEG) { "frame format ${image.format} is not read, only JPEG" }
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            val picture = requireNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) { "the frame is no picture" }
            val pixels = IntArray(picture.width * picture.height)
            picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
            return InputImage(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(picture.width, picture.height, pixels))))
        }
    }
}
