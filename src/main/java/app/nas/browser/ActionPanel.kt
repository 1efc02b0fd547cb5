/*
 * Exposes an enabled flag and forwards item clicks to the listener's up-click callback.
 */
package app.nas.browser

import android.view.View
import app.nas.files.NasFileListAdapter

class ActionPanel(listener: NasFileListAdapter.FileItemListener): AbstractListenerModel(listener) {

  private var isEnabled = true

  fun isEnabled() = isEnabled

  fun onItemClicked(view: View) {
    listener?.onUpClick()
  }
}
