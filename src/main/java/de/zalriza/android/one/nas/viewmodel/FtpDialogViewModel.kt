package de.zalriza.android.one.nas.viewmodel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import de.zalriza.android.one.nas.R

/**
 * View model of the NAS file dialogs (delete, new folder, rename): the prompt, the folder the
 * item lies in, its name and, while editing, the new name with its error text.
 */
class FtpDialogViewModel : FtpBaseDialogViewModel {

    val message: String
    val path: String
    private val originalName: String
    private val currentDir: String
    private var newName: String
    private val isFile: Boolean
    private val nameError = MutableLiveData<String?>()

    /** Delete a file: [filename] in [path]. */
    constructor(message: String, path: String, filename: String, isFile: Boolean) :
        this(message, path, filename, path, filename, isFile)

    /** New folder in [home]. */
    constructor(message: String, home: String) : this(message, home, "", home, "", false)

    /** Delete the folder [filename] in [home]. */
    constructor(message: String, filename: String, home: String) :
        this(message, home, filename, home, filename, false)

    /** Rename [oldName] in [oldPath]. */
    constructor(message: String, oldPath: String, oldName: String, currentDir: String, newName: String, isFile: Boolean) {
        this.message = message
        this.path = oldPath
        this.originalName = oldName
        this.currentDir = currentDir
        this.newName = newName
        this.isFile = isFile
    }

    private constructor(parcel: Parcel) : super(parcel) {
        message = parcel.readString() ?: ""
        path = parcel.readString() ?: ""
        originalName = parcel.readString() ?: ""
        currentDir = parcel.readString() ?: ""
        newName = parcel.readString() ?: ""
        isFile = parcel.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(message)
        dest.writeString(path)
        dest.writeString(originalName)
        dest.writeString(currentDir)
        dest.writeString(newName)
        dest.writeInt(if (isFile) 1 else 0)
    }

    fun originalName(): String = originalName

    fun newName(): String = newName

    /** The folder the item lies in (the tasks' working directory). */
    fun itemPath(): String = path

    /** A folder carries its files along when it is renamed. */
    fun hasMultipleFiles(): Boolean = !isFile

    /** Characters of the edited text in front of the name (none: the text is the name). */
    val pathPrefixLength: Int
        get() = 0

    fun nameError(): MutableLiveData<String?> = nameError

    /**
     * Takes the name typed after [prefixLength] characters; returns why it cannot be used, or null.
     */
    fun validateName(context: Context, text: String, prefixLength: Int): String? {
        val name = text.substring(minOf(prefixLength, text.length)).trim()
        newName = name
        return when {
            name.isEmpty() -> context.getString(R.string.nas_error_name_empty)
            name.contains('/') || name == "." || name == ".." -> context.getString(R.string.nas_error_name_invalid)
            else -> null
        }
    }

    private class ParcelCreator : Parcelable.Creator<FtpDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): FtpDialogViewModel = FtpDialogViewModel(parcel)

        override fun newArray(size: Int): Array<FtpDialogViewModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FtpDialogViewModel> = ParcelCreator()
    }
}
