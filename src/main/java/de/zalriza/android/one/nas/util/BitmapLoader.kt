/*
 * Decodes image files into bitmaps one request at a time, nearest-to-the-current-index first, and
 * hands each result to the request's listener. Callers obtain the shared loader, add requests with
 * enqueue and move the focus with setCurrentIndex. A single BitmapDecodeTask drains the pending
 * list: each time it takes a request it re-sorts the list if the index has moved, then decodes,
 * rotates and publishes that bitmap. When the list runs dry the task ends and onPostExecute starts
 * a new one if requests arrived meanwhile. The pending list is only touched inside synchronized
 * methods, since both callers and the task thread use it.
 */
package de.zalriza.android.one.nas.util

import android.graphics.Bitmap
import android.media.ExifInterface
import de.zalriza.android.fundamentals.logger.Logger
import app.imageutil.ImageUtils
import java.io.IOException
import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import java.lang.Void as TaskParams

class BitmapLoader {

    companion object {
        /**
         * Shared loader; the decode task is always built around this instance, so all callers
         * share one queue and one running task.
         */
        private val instance = BitmapLoader()

        /**
         * The pool has four threads, but startNextTask keeps at most one BitmapDecodeTask alive at
         * a time.
         */
        private val IMAGE_POOLED_EXECUTOR = Executors.newFixedThreadPool(4)
        fun getInstance(): BitmapLoader = instance
    }

    fun interface BitmapListener {
        fun onBitmapLoaded(bitmap: Bitmap)
    }

    private class BitmapRequest(val path: String, val index: Int, val width: Int, val height: Int, val listener: BitmapListener?) {
        var bitmap: Bitmap? = null

        fun deliver() {
            // The bitmap is assigned before publishProgress, so it is non-null here; a request
            // without a listener is decoded and then dropped.
            listener?.onBitmapLoaded(bitmap!!)
        }

        override fun toString(): String {
            return "$path, ${width}x$height @ $index"
        }
    }

    private class BitmapDecodeTask(private val decoder: BitmapLoader) : CoroutinesAsyncTask<TaskParams, BitmapRequest, Int>() {

        private fun nextRequest(): BitmapRequest? {
            // Refresh priorities in the background
            // when the index changes

            val currentIndex = decoder.getCurrentIndex()
            // lastIndex starts at -1, so the first call sorts unless the current index is itself
            // -1.
            if (currentIndex != lastIndex) {
                lastIndex = currentIndex
                decoder.sortPending()
            }
            return decoder.removeFirstRequest()
        }

        override fun doInBackground(vararg params: TaskParams?): Int {
            var req: BitmapRequest? = nextRequest()
            while (req != null) {
                // On OutOfMemoryError the sample size doubles and decoding is retried, e.g. 2,
                // then 4, then 8, until a decode returns without that error.
                var sampleSize = ImageUtils.calculateInSampleSize(req.path, req.width, req.height)

                val orientation: Int = try {
                    ImageUtils.readExifOrientation(req.path)
                } catch (e: IOException) {
                    Logger.logException("IMG", "", e)
                    ExifInterface.ORIENTATION_NORMAL
                }
                var bitmap: Bitmap? = null
                var retry: Boolean
                do {
                    retry = false
                    try {
                        bitmap = ImageUtils.decodeSampledBitmap(req.path, sampleSize, Bitmap.Config.RGB_565)
                    } catch (e: OutOfMemoryError) {
                        sampleSize *= 2
                        retry = true
                    }
                } while (retry)
                // A file that decodes to null is skipped without notifying its listener.
                if (null == bitmap) {
                    req = nextRequest()
                    continue
                }
                bitmap = ImageUtils.rotateBitmap(bitmap, ImageUtils.orientationToDegrees(orientation))

                req.bitmap = bitmap
                publishProgress(req)

                req = nextRequest()
            }
            return 0
        }

        private var lastIndex = -1

        override fun onPostExecute(result: Int?) {
            // Clearing currentTask and restarting covers requests enqueued after this task last
            // found the list empty, because enqueue does not start a task while one is still set.
            decoder.clearCurrentAndStart()
        }

        override fun onProgressUpdate(value: BitmapRequest?) {
            value?.deliver()
        }
    }

    private var currentTask: BitmapDecodeTask? = null

    private val pending = ArrayList<BitmapRequest>()
    private val currentIndex = AtomicInteger(0)
    private var sortIndex = 0

    // Requests closest to the current index come first
    private val comparator = Comparator<BitmapRequest> { lhs, rhs ->
        val index = sortIndex
        // Orders by distance from sortIndex: with sortIndex 10, indices 7, 12 and 10 sort as 10,
        // 12, 7 (distances 0, 2, 3).
        abs(lhs.index - index) - abs(rhs.index - index)
    }

    @Synchronized private fun clearCurrentAndStart() {
        currentTask = null
        startNextTask()
    }

    private fun getCurrentIndex() = currentIndex.get()

    @Synchronized private fun removeFirstRequest(): BitmapRequest? = if (pending.isEmpty()) null else pending.removeAt(0)

    @Synchronized private fun sortPending() {
        if (!pending.isEmpty()) {
            // sortIndex is fixed under the lock before sorting, so the comparator sees one value
            // for the whole sort even if setCurrentIndex runs concurrently.
            sortIndex = currentIndex.get()
            pending.sortWith(comparator)
        }
    }

    private fun startNextTask() {
        // Not synchronized itself; both callers, enqueue and clearCurrentAndStart, hold the
        // loader's lock.
        if (null == currentTask && !pending.isEmpty()) {
            currentTask = BitmapDecodeTask(instance)
            currentTask!!.executeOnExecutor(IMAGE_POOLED_EXECUTOR)
        }
    }

    @Synchronized fun enqueue(path: String, index: Int, width: Int, height: Int, listener: BitmapListener?) {
        pending.add(BitmapRequest(path, index, width, height, listener))
        startNextTask()
    }

    fun setCurrentIndex(index: Int) {
        currentIndex.set(index)
    }

    @Synchronized fun clearQueue() {
        pending.clear()
    }

    /**
     * Only the first pending request with this path is removed; a request already taken by the
     * task still completes.
     */
    @Synchronized fun removeByPath(path: String) {
        pending
            .firstOrNull { it.path == path }
            ?.let {pending.remove(it)}
    }
}
