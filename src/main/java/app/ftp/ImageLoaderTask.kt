package app.ftp

import androidx.annotation.NonNull
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.FileUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.util.BufferedFileWriter
import de.zalriza.android.one.nas.util.FileCacheManager
import de.zalriza.android.one.nas.util.ImageViewHelper
import de.zalriza.android.one.nas.util.PathUtils
import transfer.events.OnImageTransferUpdateEvent
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Task for saving FTP images to local cache
 */
internal class ImageLoaderTask
/**
 * Creates a new task instance
 * @param imageContext    ImageView based on which to update the display properties of each file
 */(@param:NonNull private val imageContext: ImageViewHelper.ImageViewContext) : FileTransferTask(
    null,
    null,
    "FtpImageLoaderTask"
) {
    // Ignores params. Both paths come from imageContext, and each is split into a directory and a
    // name.
    protected override fun prepare(@NonNull vararg params: String) {
        sourceDir = PathUtils.getFirstSegment(imageContext.getNasPath())
        sourceName = PathUtils.stripFirstSegment(imageContext.getNasPath())
        destDir = PathUtils.getFirstSegment(imageContext.getDevicePath())
        destName = PathUtils.stripFirstSegment(imageContext.getDevicePath())
    }

    /**
     * Completes the image load/save operation, manages all state changes (NOT progress)
     * @param resultMessage    message if operation failed, empty string if completed successfully
     */
    protected override fun onResult(resultMessage: String?) {
        // Cleared first so the context drops this task whatever the outcome.
        imageContext.setLoaderTask(null)
        if (!resultMessage.isNullOrEmpty()) {
            // Cancellation posts nothing, while any other failure posts its message for the image
            // view.
            if ("cancelled" != resultMessage) {
                ImageViewHelper.postLoadResult(imageContext, resultMessage)
            }
        } else {
            // no error, store the cache entry for the new image
            FileCacheManager.completeNewFile(imageContext.getMac(), imageContext.getNasPath(), imageContext.getDevicePath())
            // Posted only after completeNewFile has recorded the cache entry.
            ImageViewHelper.postLoadStarted(imageContext)
        }
    }

    /** Notifies of the image transfer progress, posts update event  */
    override fun onProgress(byteCount: Long) {
        // Progress goes out through the event bus because this task has no listener.
        EventBusHolder.getEventBus().post(OnImageTransferUpdateEvent(imageContext, byteCount))
    }

    override fun beforeTransfer() {
        // Publishes zero so observers get a start value before any bytes arrive.
        publishProgress(0L)
    }

    @Throws(IOException::class)
    override fun openStreams(buffer: ByteArray?) {
        val input: InputStream? = session!!.openInputStream(sourcePath!!)
        inputStream = BufferedInputStream(input, buffer!!.size)
        outputStream = BufferedFileWriter(destPath!!)
    }

    // Deletes the partial cache file. Returns false if the deletion throws.
    override fun isDone(): Boolean {
        return try {
            FileUtils.deleteFile(File(destPath!!))
        } catch (e: IOException) {
            Logger.error(tag, "Failure rewinding transfer.", e)
            false
        }
    }
}
