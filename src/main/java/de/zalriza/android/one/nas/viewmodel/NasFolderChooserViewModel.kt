/*
 * Drives a folder picker that browses directories on the NAS through FTP listings, keeping the
 * current path, the loaded subdirectories and either result data or a list of content URIs to
 * carry along. It is built from a Bundle or a Parcel and can be saved back to both, and to an
 * Intent. Navigation changes currentDir, which notifies data binding; loadDirectories then fetches
 * the listing for that path in the background through DirectoryLoader, which publishes the
 * directories and clears the loading flag. The home, new folder and confirm clicks only notify
 * binding property ids for observers to act on.
 */
package de.zalriza.android.one.nas.viewmodel

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.databinding.BaseObservable
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.FileEntry
import de.zalriza.android.one.nas.util.NasFileListCache
import de.zalriza.android.one.nas.util.PathUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import org.apache.commons.net.ftp.FTPFile

/**
 * View model which provides simple navigation when selecting a folder on the NAS.
 */
class NasFolderChooserViewModel : BaseObservable,
    Parcelable {

    /**
     * Every assignment notifies binding; only this class and its nested loader can assign it.
     */
    var directories: ArrayList<FileEntry>? = null
        private set(value) {
            field = value
            notifyPropertyChanged(10)
        }

    /**
     * Set by changeDirectory and cleared only when a DirectoryLoader finishes, so further
     * changeDirectory calls are ignored until then.
     */
    var loading: Boolean = false

    var uris: ArrayList<Uri> = ArrayList()
        private set
    var currentDir: String = "/"
        set(newCwd) {
            field = newCwd
            notifyPropertyChanged(8)
            notifyPropertyChanged(50)
        }
    var caption: Int = R.string.unpublish_filelink_title
        private set

    private val loadInProgress: AtomicBoolean = AtomicBoolean(false)

    var macAddress: String? = null

    /**
     * Decides which extra state goes into a Bundle: the result file name, folder and file flag
     * when true, otherwise the URI list.
     */
    val hasResult: Boolean

    private var resultFileName: String? = null

    private var resultFolder: String? = null

    private var resultIsFile: Boolean = false

    /**
     * Field order mirrors writeToParcel; unlike the Bundle path, both the URI list and the result
     * fields are always read.
     */
    private constructor(parcel: Parcel) {
        val list = ArrayList<Uri>()
        hasResult = readBoolean(parcel.readByte())
        currentDir = parcel.readString() ?: "/"
        macAddress = parcel.readString()
        val loaded: List<Uri> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelableList(list, Uri::class.java.classLoader, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelableList(list, Uri::class.java.classLoader)
        }
        uris = ArrayList(loaded)
        resultFolder = parcel.readString()
        resultFileName = parcel.readString()
        resultIsFile = readBoolean(parcel.readByte())
        caption = parcel.readInt()
    }

    /**
     * Missing keys fall back to the root path, an empty MAC address and the unpublish caption;
     * uris stays empty when hasResult is true.
     */
    constructor(arguments: Bundle) {
        caption = arguments.getInt("caption", R.string.unpublish_filelink_title)
        currentDir = arguments.getString("directory", "/")
        macAddress = arguments.getString("mac", "")
        hasResult = arguments.getBoolean("result", false)
        if (hasResult) {
            resultFileName = arguments.getString("xfilename")
            resultFolder = arguments.getString("xfolder")
            resultIsFile = arguments.getBoolean("isfile")
        } else {
            uris =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getParcelableArrayList("uri_list", Uri::class.java) ?: ArrayList<Uri>()
                } else {
                    @Suppress("DEPRECATION")
                    arguments.getParcelableArrayList<Uri>("uri_list") ?: ArrayList<Uri>()
                }
        }
    }

    private fun resetLoadingFlag() {
        loadInProgress.set(false)
    }

    fun isRoot(): Boolean {
        return StringUtils.isEqual(File.separator, currentDir)
    }

    fun loadDirectories(): CoroutinesAsyncTask<Unit, Unit, Unit> {
        return DirectoryLoader(this).execute()
    }

    /**
     * Strips the last path segment, e.g. /a/b gives /a, and /a gives / because a separator at
     * index 0 is kept; the root returns itself.
     */
    val parentDir: String
        get() {
            val dir: String = this.currentDir
            if (isRoot()) {
                return dir
            }
            val index: Int = dir.lastIndexOf(File.separatorChar)
            return dir.substring(0, if (index == 0) index + 1 else index)
        }

    /**
     * A null name means going up one level, otherwise the name is joined to the current path.
     * Nothing happens while loading, and going up from the root clears loading again and returns.
     */
    fun changeDirectory(dirname: String?) {
        if (loading) {
            return
        }
        loading = true
        val dir: String = if ((dirname == null)) {
            if (isRoot()) {
                loading = false
                return
            } else {
                parentDir
            }
        } else {
            PathUtils.joinPaths(currentDir, dirname)
        }
        currentDir = dir
    }

    fun onHomeClick(view: View?) {
        notifyPropertyChanged(4)
    }

    /**
     * Loads the subdirectories of the current directory in the background and hands them to the
     * view model when done.
     */
    private class DirectoryLoader(viewModel: NasFolderChooserViewModel) : CoroutinesAsyncTask<Unit, Unit, Unit>() {
        private val viewModel: NasFolderChooserViewModel

        private var directories: ArrayList<FileEntry>? = null

        init {
            this.viewModel = viewModel
        }

        /**
         * Looks up the listing for the current path of the device keyed by macAddress; a null
         * macAddress throws here.
         */
        override fun doInBackground(vararg unused: Unit) {
            val listing: Array<FTPFile>? =
                NasFileListCache.getListing(viewModel.macAddress!!, viewModel.currentDir)
            this.directories = toDirectories(listing)
        }

        /**
         * Keeps only directory entries; a null or empty listing yields an empty list, never null.
         */
        fun toDirectories(listing: Array<FTPFile>?): ArrayList<FileEntry> {
            val directories: ArrayList<FileEntry> = ArrayList<FileEntry>()
            if ((listing != null) && listing.isNotEmpty()) {
                for (entry: FTPFile in listing) {
                    if (entry.type == FTPFile.DIRECTORY_TYPE) {
                        directories.add(FileEntry(entry.name, 1))
                    }
                }
            }
            return directories
        }

        /**
         * Publishing the list notifies binding, then both loading flags are cleared so the next
         * changeDirectory is accepted.
         */
        override fun onPostExecute(unused: Unit) {
            viewModel.directories = directories
            viewModel.loading = false
            viewModel.resetLoadingFlag()
        }
    }

    /**
     * Writes the same keys the Bundle constructor reads, so the two must stay in step.
     */
    fun saveState(arguments: Bundle) {
        arguments.putInt("caption", caption)
        arguments.putString("directory", currentDir)
        arguments.putString("mac", macAddress)
        arguments.putBoolean("result", hasResult)
        if (hasResult) {
            arguments.putString("xfilename", resultFileName)
            arguments.putString("xfolder", resultFolder)
            arguments.putBoolean("isfile", resultIsFile)
        } else {
            arguments.putParcelableArrayList("uri_list", uris)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Puts the result fields, the current directory and the MAC address as extras; the URI list is
     * written separately by writeUrisToIntent.
     */
    fun writeToIntent(intent: Intent) {
        val bundle: Bundle = Bundle()
        bundle.putString("xfolder", resultFolder)
        bundle.putString("xfilename", resultFileName)
        bundle.putBoolean("isfile", resultIsFile)
        bundle.putString("directory", currentDir)
        bundle.putString("mac", macAddress)
        intent.putExtras(bundle)
    }

    fun onNewFolderClick(view: View?) {
        notifyPropertyChanged(53)
    }

    fun writeUrisToIntent(intent: Intent) {
        intent.putParcelableArrayListExtra("uri_list", uris)
    }

    /**
     * Unlike changeDirectory, this moves up regardless of the loading flag and leaves it
     * unchanged.
     */
    fun onUpClick(view: View?) {
        if (!isRoot()) {
            currentDir = parentDir
        }
    }

    fun onConfirmClick(view: View?) {
        notifyPropertyChanged(17)
    }

    /**
     * Order must match the parcel constructor; booleans are stored as the bytes 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(writeBoolean(hasResult))
        dest.writeString(currentDir)
        dest.writeString(macAddress)
        dest.writeParcelableList(uris, flags)
        dest.writeString(resultFolder)
        dest.writeString(resultFileName)
        dest.writeByte(writeBoolean(resultIsFile))
        dest.writeInt(caption)
    }

    companion object {
        /**
         * Any positive byte counts as true.
         */
        private fun readBoolean(value: Byte): Boolean {
            return value > 0
        }

        private fun writeBoolean(value: Boolean): Byte {
            return if (value) 1 else 0
        }

        /**
         * Required field for Parcelable interface (i.e. it will be accessed by reflection).
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NasFolderChooserViewModel> =
            object : Parcelable.Creator<NasFolderChooserViewModel> {
                override fun createFromParcel(parcel: Parcel): NasFolderChooserViewModel {
                    return NasFolderChooserViewModel(parcel)
                }

                override fun newArray(size: Int): Array<NasFolderChooserViewModel?> {
                    return arrayOfNulls<NasFolderChooserViewModel>(size)
                }
            }
    }
}
