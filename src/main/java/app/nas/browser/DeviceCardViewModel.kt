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

    /**
     * The size of a file and the date of the entry; an entry that no listing gave (a folder just
     * made, the folder chooser's folders) has no date.
     */
    fun subtitle(context: Context): String {
        val entry = entry ?: return ""
        val date = if (entry.date.isEmpty()) "" else entry.formatRelativeDate(context)
        if (entry.isDirectory()) return date
        val size = Formatter.formatShortFileSize(context, entry.size)
        return if (date.isEmpty()) size else "$size, $date"
    }

    fun onItemClicked(view: View) {
        listener?.onItemClick(entry)
    }

    fun onMenuClicked(view: View) {
        listener?.onItemMenuClick(view, entry)
    }
}
