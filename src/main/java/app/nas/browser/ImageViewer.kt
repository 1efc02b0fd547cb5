/*
 * Drives the viewer for one NAS image by keeping its file context, a scaled bitmap, download
 * progress and a busy flag, and reporting each change through notifyAction with one of the
 * companion action codes. currentPath2 is the gate: showFile and updateDownloadProgress ignore any
 * context whose nasPath differs from it, and onFileRenamed moves it together with the stored
 * context. The file context taken over in showFile supplies devicePath, filePath and fileAccessor,
 * so move, delete and rename need showFile to have run first. Each of those actions splits
 * filePath into its first segment and the remainder before handing them on.
 */
package app.nas.browser

import analytics.AnalyticsHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.View
import app.events.ErrorEvent
import app.ftp.FtpTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.exception.NasReadOnlyException
import de.zalriza.android.one.nas.fragment.BaseNasFragment
import de.zalriza.android.one.nas.util.BitmapLoader
import de.zalriza.android.one.nas.util.ImageViewHelper
import de.zalriza.android.one.nas.util.NasFileOperations
import de.zalriza.android.one.nas.util.PathUtils

class ImageViewer(context: Context) : NasFileViewModel(context) {

  //region Model Data Access

  @JvmField
  var currentPath2: String? = null

  private var fileContext: ImageViewHelper.ImageViewContext? = null
  private var bitmap: Bitmap? = null
  private var imageIndex = 0
  private var progress = 0
  private var busy = false

  //endregion

  //region Loading

  override fun onCacheReady(mac: String, path: String) {
    // intentionally empty
  }

  // endregion

  //region Presentation

  private fun loadScaledBitmap(path: String, size: Point) {
    val quality: Float = .67f
    // The target is two thirds of the screen size, truncated; a 1080x1920 screen asks for
    // 723x1286.
    val width = (size.x * quality).toInt()
    val height = (size.y * quality).toInt()
    val bitmapLoader = BitmapLoader.getInstance()
    // The callback stores the loaded bitmap and signals ACTION_IMAGE_READY a second time.
    bitmapLoader.enqueue(path, imageIndex, width, height) { loadedBitmap ->
      bitmap = loadedBitmap
      notifyAction(ACTION_IMAGE_READY)
    }
  }

  /**
   * Takes over [context] if it belongs to the current file and loads a bitmap scaled to
   * [screenSize] when none is available yet.
   */
  fun showFile(context: ImageViewHelper.ImageViewContext, screenSize: Point) {
    if (currentPath2 != context.nasPath) {
      return
    }

    fileContext = context

    // A bitmap already set, for example by restoreBitmap, skips loading; ACTION_IMAGE_READY below
    // fires either way, so listeners may still read a null currentBitmap until the load finishes.
    if (bitmap == null) {
      loadScaledBitmap(context.devicePath, screenSize)
    }

    notifyAction(ACTION_IMAGE_READY)
  }

  // endregion

  //region Actions

  fun onFileRenamed(oldName: String, newName: String, path: String) {
    val oldFilePath = PathUtils.joinPaths(path, oldName)
    val newFilePath = PathUtils.joinPaths(path, newName)
    // Only when the renamed file is the one shown are currentPath2 and the context's nasPath moved
    // to the new name, so later path checks keep matching.
    if (currentPath2 == oldFilePath) {
      currentPath2 = newFilePath
      fileContext?.nasPath = currentPath2!!
    }
  }

  /**
   * Starts moving the current file with [fragment].
   */
  fun moveFile(fragment: BaseNasFragment<out NasFileViewModel>?) {
    // mountPath comes from NasFileViewModel; with no context, filePath is null and the split below
    // could not run.
    if (fragment == null || TextUtils.isEmpty(mountPath) || hasNoContext()) {
      return
    }
    
    val folderSegment = PathUtils.getFirstSegment(filePath!!)
    val filePathWithoutFolder = PathUtils.stripFirstSegment(filePath!!)

    // Both parts must be non-empty before the fragment is asked to move anything.
    if (TextUtils.isEmpty(folderSegment) || TextUtils.isEmpty(filePathWithoutFolder)) {
      return
    }

    AnalyticsHelper.logEvent("nas_move_file_viewer", *AnalyticsHelper.getEmptyValues())
    fragment.startMoveFile(folderSegment, filePathWithoutFolder, true)
  }

  fun deleteFile(listener: FtpTask.TaskListener) {
    // No context check here: without a context filePath!! and fileAccessor!! throw
    // NullPointerException.
    val folderSegment = PathUtils.getFirstSegment(filePath!!)
    val filePathWithoutFolder = PathUtils.stripFirstSegment(filePath!!)

    try {
      // The analytics event is logged only if deleteFile returns; NasReadOnlyException is logged
      // and posted as an ErrorEvent instead of propagating, while other exceptions still
      // propagate.
      fileAccessor!!.deleteFile(folderSegment, filePathWithoutFolder, listener)
      AnalyticsHelper.logEvent("nas_delete_file_viewer", *AnalyticsHelper.getEmptyValues())
    } catch (e: NasReadOnlyException) {
      Logger.logSuppressed(logTag, "Exception while deleting image.", e)
      ErrorEvent.postException(e)
    }
  }

  fun renameFile(listener: FtpTask.TaskListener) {
    val folderSegment = PathUtils.getFirstSegment(filePath!!)
    val filePathWithoutFolder = PathUtils.stripFirstSegment(filePath!!)

    try {
      // Same handling as deleteFile: only NasReadOnlyException is caught, and the event is logged
      // only on return.
      fileAccessor!!.renameFile(folderSegment, filePathWithoutFolder, true, listener)
      AnalyticsHelper.logEvent("nas_rename_file_viewer", *AnalyticsHelper.getEmptyValues())
    } catch (e: NasReadOnlyException) {
      Logger.logSuppressed(logTag, "Exception while renaming image.", e)
      ErrorEvent.postException(e)

    }

  }

  fun reloadImage() {
    // With a bitmap in memory only the context is fetched again for currentPath2; otherwise
    // ImageViewHelper is asked to load the image, and currentPath2 must be non-null in both
    // branches.
    if (bitmap != null) {
      fileContext = ImageViewHelper.getContext(currentPath2!!)
      notifyAction(ACTION_IMAGE_READY)
    }
    else {
      ImageViewHelper.loadImage(currentPath2!!)
    }
  }

  fun restoreBitmap(context: PreviewSource) {
    // The preview bitmap is taken over only when the source's path equals currentPath2.
    if (context.matchesPath(currentPath2)) {
      bitmap = context.getBitmap()
    }
  }

  //endregion

  //region Simple Operations

  /**
   * Sets the index of the image to load.
   */
  fun setImageIndex(imageIndex: Int) {
    this.imageIndex = imageIndex
  }

  /**
   * Sets the busy state.
   */
  fun setBusy(newState: Boolean) {
    busy = newState
  }

  /**
   * Marks the viewer as busy after a tap and notifies listeners.
   */
  fun onViewTapped(v: View?) {
    busy = true
    notifyAction(ACTION_VIEW_TAPPED)
  }

  //endregion

  //region Computed Properties

  fun isCurrentFile(path: String, name: String) = currentPath2 == PathUtils.joinPaths(path, name)

  fun hasNoContext() = fileContext == null

  // endregion

  fun updateDownloadProgress(context: ImageViewHelper.ImageViewContext, length: Long) {
    if (currentPath2 != context.nasPath) {
      return
    }

    // Progress is a whole percentage: 512 of 2048 bytes gives 25. A fileSize of 0 gives NaN (0)
    // for length 0 or Infinity (Int.MAX_VALUE) otherwise.
    progress = (length.toFloat() / context.fileSize.toFloat() * 100).toInt()
    notifyAction(ACTION_PROGRESS)
  }

  //region Compatibility

  val devicePath: String?
    get() = fileContext?.devicePath

  val currentBitmap: Bitmap?
    get() = bitmap

  /**
   * Null until showFile has stored a context.
   */
  val fileAccessor: NasFileOperations?
    get() = fileContext?.download

  val filePath: String?
    get() = fileContext?.nasPath

  val currentProgress: Int
    get() = progress

  val isBusy: Boolean
    get() = busy


  // endregion

  companion object {

    /**
     * Action codes passed to notifyAction so listeners can tell which state changed.
     */
    @JvmField val ACTION_PROGRESS = 43
    @JvmField val ACTION_IMAGE_READY = 20
    @JvmField val ACTION_FILE_CHANGED = 8
    @JvmField val ACTION_VIEW_TAPPED = 26
  }

}
