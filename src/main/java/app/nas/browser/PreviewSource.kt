package app.nas.browser

import android.graphics.Bitmap

/**
 * Source of a preview bitmap for a file path.
 */
interface PreviewSource {
  /**
   * True when this source holds the bitmap for the given path.
   */
  fun matchesPath(path: String?): Boolean
  fun getBitmap(): Bitmap?
}
