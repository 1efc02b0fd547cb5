package app.nas.browser

import android.content.Context
import android.text.format.Formatter
import android.view.View
import app.nas.files.NasFileListAdapter
import de.zalriza.android.one.nas.util.FileEntry

/**
 * One row of the NAS file list: an entry (folder or file) with its name, size and date, opened by
 * a click and acted on through its menu. Without an entry it is the list's empty footer row.
 */
class DeviceCardViewModel(
    listener: NasFileListAdapter.FileItemListener?,
    val entry: FileEntry?,
    val isMenuVisible: Boolean
) : AbstractListenerModel(listener) {

    constructor() : this(null, null, false)

    val title: String
        get() = entry?.name ?: ""

    val isFolder: Boolean
        get() = entry?.isDirectory() == true

    fun subtitle(context: Context): String {
        val entry = entry ?: return ""
        val date = entry.formatRelativeDate(context)
        return if (entry.isDirectory()) date else Formatter.formatShortFileSize(context, entry.size) + ", " + date
    }

    fun onItemClicked(view: View) {
        listener?.onItemClick(entry)
    }

    fun onMenuClicked(view: View) {
        listener?.onItemMenuClick(view, entry)
    }
}
