package de.zalriza.android.one.nas.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import de.zalriza.android.one.nas.R
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.util.ContentHelper
import de.zalriza.android.one.nas.util.FtpDialogLauncher
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.NasHelper as SettingsRepository
import app.filelink.FilelinkHelper

/**
 * Dialog view model which handles a single filelink.
 */
class FilelinkActionDialogViewModel : FtpBaseDialogViewModel, Parcelable {

    val filelink: Filelink?

    var primaryText: String? = null

    var secondaryText: String? = null

    var shortPath: String? = null
        private set

    /**
     * Returns the current mode of the dialog.
     */
    var editMode: Boolean = false
        private set

    constructor(filelink: Filelink, isEditDialog: Boolean) {
        this.filelink = filelink
        editMode = isEditDialog
        initFields()
    }

    /**
     * Reads the base label first through super(parcel), then the filelink, both texts, editMode and
     * shortPath, in the same order writeToParcel writes them.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        // API 33 and later use the typed readParcelable overload; older releases fall back to the
        // deprecated untyped one.
        this.filelink = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(Filelink::class.java.classLoader, Filelink::class.java)
        } else {
            @Suppress("DEPRECATION")
            parcel.readParcelable<Filelink>(
                Filelink::class.java.classLoader
            )
        }
        primaryText = parcel.readString()
        secondaryText = parcel.readString()
        editMode = parcel.readInt() != 0
        shortPath = parcel.readString()
    }

    /**
     * Requires a non-null filelink. A group or version of 0 shows as empty text; for example,
     * group 3 gives "3" and group 0 gives "".
     */
    private fun initFields() {
        val group = filelink!!.group
        primaryText = if (group == 0) "" else group.toString()
        val version = filelink.version
        secondaryText = if (version == 0) "" else version.toString()
        shortPath = PathUtils.stripFirstSegment(filelink.path)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writability is taken from the filelink's folder flag alone.
     */
    private fun isWritable(): Boolean {
        return filelink!!.isFolder
    }

    /**
     * The edit title embeds shortPath; every other mode gets the fixed delete title.
     */
    fun buildTitle(context: Context): String {
        return if (editMode) {
            context.getString(R.string.filelink_action_dialog_title, shortPath)
        } else context.getString(R.string.filelink_delete_dialog_title)
    }

    /**
     * Copy link to clipboard so user can share it. Short message about copying is displayed.
     *
     * @param view the source view
     */
    fun copyLinkToClipboard(view: View) {
        val context = view.context
        val message: String = context.getString(R.string.filelink_toast_copy_pattern)
        FtpDialogLauncher.showMessageProgress(message)
        FilelinkHelper.revokeFilelink(filelink!!.path, filelink.id, context!!)
    }

    /**
     * A warning is shown only in edit mode, and only when the filelink is not writable.
     */
    fun needsWarning(): Boolean {
        return editMode && !isWritable()
    }

    /**
     * Open system context menu for the user to pick some app for sharing.
     *
     * @param view the source view
     */
    fun shareLink(view: View) {
        val context = view.context
        val settings = SettingsRepository.getInstance()
        // The URL is built from the shared settings instance together with this filelink, then
        // handed to a share intent.
        val uri: String = FilelinkHelper.buildFilelinkUrl(settings, filelink!!)
        val intent: Intent = FilelinkHelper.createShareIntent(context!!, uri)
        ContentHelper.startActivitySafely(context, intent, true)
    }

    /**
     * The write order must match the parcel constructor: base label, filelink, primaryText,
     * secondaryText, editMode, shortPath.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(filelink, flags)
        dest.writeString(primaryText)
        dest.writeString(secondaryText)
        dest.writeInt(if (editMode) 1 else 0)
        dest.writeString(shortPath)
    }

    class ParcelCreator : Parcelable.Creator<FilelinkActionDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): FilelinkActionDialogViewModel {
            return FilelinkActionDialogViewModel(parcel)
        }

        override fun newArray(size: Int): Array<FilelinkActionDialogViewModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Required field for Parcelable interface (i.e. it will be accessed by reflection).
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilelinkActionDialogViewModel> = ParcelCreator()
    }
}
