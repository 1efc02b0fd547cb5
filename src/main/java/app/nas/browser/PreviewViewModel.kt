/*
 * Keeps a preview bitmap and its path in a ViewModel, which survives configuration changes, and
 * serves them through PreviewSource.
 */
package app.nas.browser

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import de.zalriza.android.one.nas.util.PathUtils

class PreviewViewModel : ViewModel(), PreviewSource {

  private var bitmap: Bitmap? = null
  private var path: String? = null

  override fun matchesPath(path: String?): Boolean {
    return this.path == path
  }

  override fun getBitmap(): Bitmap? {
    return bitmap
  }

  fun getDisplayPath(): String {
    val path = path
    // A null or empty path yields an empty string; any other path loses its first segment.
    return if (path.isNullOrEmpty()) "" else PathUtils.stripFirstSegment(path)
  }

  fun setBitmap(bitmap: Bitmap?) {
    this.bitmap = bitmap
  }

  fun setPath(path: String?) {
    this.path = path
  }
}
