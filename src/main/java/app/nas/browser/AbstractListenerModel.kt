/*
 * Abstract observable base that gives subclasses an optional NasFileListAdapter file-item
 * listener.
 */
package app.nas.browser

import app.nas.files.NasFileListAdapter

abstract class AbstractListenerModel(protected val listener: NasFileListAdapter.FileItemListener?) : ObservableModel()
