package app.imageutil

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

/**
 * A static utility class for handling image data
 */
object ImageUtils {

    /**
     * calculate a value for inSampleSize which can be used for BitmapFactory.Options to decode
     * a scaled version of an image
     */
    @JvmStatic
    fun calculateInSampleSize(filepath: String?, targetWidth: Int, targetHeight: Int): Int {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // requested sizes above 2048 are limited to 2048
        val validWidth = if (targetWidth > 2048) 2048 else targetWidth
        val validHeight = if (targetHeight > 2048) 2048 else targetHeight

        // Only the bounds are read here. On a failed decode outWidth/outHeight are -1, so the
        // result stays 1.
        BitmapFactory.decodeFile(filepath, options)

        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Example: 4000x3000 with a 1000x1000 target gives halves 2000x1500; 2 keeps 1000x750 (one
        // half-side above the target side), so 2 is returned and decodes to 2000x1500.
        if (height > validHeight || width > validWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // halved height and width at least the requested height and width.
            while (halfHeight / inSampleSize >= validHeight && halfWidth / inSampleSize >= validWidth) {
                inSampleSize *= 2
            }

            // scale down once more if a side would still exceed 2048
            if (halfHeight / inSampleSize > 2048 || halfWidth / inSampleSize > 2048) {
                inSampleSize *= 2
            }

        }

        return inSampleSize
    }

    /**
     * get the orientation of the image represented by the given file
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readExifOrientation(imagePath: String): Int {
        val exifInterface = ExifInterface(imagePath)
        return exifInterface.getAttributeInt("Orientation", 1)
    }

    /**
     * map the exif of an image to a corresponding rotation angle
     */
    @JvmStatic
    fun orientationToDegrees(orientation: Int): Int {
        // EXIF orientation values 6, 3 and 8 are the 90, 180 and 270 degree rotations; 1 and the
        // mirrored values give 0, so mirroring is not applied.
        when (orientation) {
            6 -> return 90
            3 -> return 180
            8 -> return 270
        }
        return 0
    }

    /**
     * decode the a bitmap related to the given file applying the given sampleSize to scale down and
     * the given config to adjust to the target display
     */
    @JvmStatic
    fun decodeSampledBitmap(filepath: String?, sampleSize: Int, config: Bitmap.Config?): Bitmap? {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = config
        options.inSampleSize = sampleSize
        // and finally create bitmap
        val image = BitmapFactory.decodeFile(filepath, options)
        // return the loaded image
        return image
    }

    /**
     * rotate the given bitmap by the given angle
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, angle: Int): Bitmap? {
        if (bitmap == null) return null
        // Returns the same instance, not a copy.
        if (angle == 0) return bitmap

        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        val bmpTmp = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
        // For 90 or 270 degrees, the result has width and height swapped.
        return Bitmap.createBitmap(bmpTmp, 0, 0,
                bmpTmp.width, bmpTmp.height, matrix, true)

    }

}
