package de.zalriza.android.one.nas.util

import android.os.Handler
import android.os.Looper
import de.zalriza.android.fundamentals.logger.Logger
import java.io.File

/**
 * The images of a NAS folder, for the image viewer's pager.
 */
object ImageListHelper {

    /**
     * Lists the images of [directory] from the NAS listing cache on its own thread and hands their
     * paths, and the index of [activeName] among them, to [listener] on the main thread.
     * clearData drops the images still queued for decoding from an earlier viewer.
     */
    class ImageListLoader(
        var listener: ImageListListener?,
        private val mac: String,
        private val directory: String,
        private val activeName: String,
        private val clearData: Boolean
    ) : Thread("ImageListLoader") {

        interface ImageListListener {
            fun onListLoaded(images: List<String>, index: Int)
        }

        override fun run() {
            if (clearData) {
                BitmapLoader.getInstance().clearQueue()
            }
            val images = (NasFileListCache.getListing(mac, directory) ?: emptyArray())
                .filter { it.isFile && StorageUtils.isImageMimeType(ContentHelper.getMimeTypeOrDefault(it.name, "")) }
                .map { PathUtils.joinPaths(directory, it.name) }
            val activePath = if (activeName.startsWith(File.separator)) activeName else PathUtils.joinPaths(directory, activeName)
            val index = images.indexOf(activePath).coerceAtLeast(0)
            Logger.info("ImageListLoader", "${images.size} image(s), showing #$index")
            Handler(Looper.getMainLooper()).post { listener?.onListLoaded(images, index) }
        }
    }
}
