/*
 * Holds the data for a dialog that offers several filelinks: a title, a subtitle, the filelinks as
 * a list and an edit flag, built either from a map or from a parcel. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, starting with the base class label,
 * so the two must always be changed together.
 */
package de.zalriza.android.one.nas.viewmodel

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import de.zalriza.android.one.nas.model.Filelink

/**
 * Dialog view model which handles a number of filelinks.
 */
class FilelinkChooserDialogViewModel : FtpBaseDialogViewModel, Parcelable {

    val title: String?

    val subtitle: String?

    val filelinks: List<Filelink>

    val editMode: Boolean

    constructor(
        isEditDialog: Boolean, title: String, subtitle: String,
        filelinks: Map<String, Filelink>
    ) {
        this.title = title
        this.subtitle = subtitle
        editMode = isEditDialog
        // Only the map's values are kept, copied into a new list in the map's iteration order; the
        // keys are dropped.
        this.filelinks = ArrayList<Filelink>(filelinks.values)
    }

    /**
     * After the base label the read order is title, subtitle, filelink list and then the editMode
     * byte, matching writeToParcel.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        val list: MutableList<Filelink> = ArrayList<Filelink>()
        title = parcel.readString()
        subtitle = parcel.readString()
        filelinks = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelableList(list, Filelink::class.java.classLoader, Filelink::class.java)
        } else {
            @Suppress("DEPRECATION") parcel.readParcelableList(
                list, Filelink::class.java
                    .getClassLoader()
            )
        }
        // editMode travels as a single byte, 1 or 0, so any nonzero byte reads back as true.
        editMode = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeParcelableList(filelinks, flags)
        dest.writeByte((if (editMode) 1 else 0).toByte())
    }

    class ParcelCreator : Parcelable.Creator<FilelinkChooserDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): FilelinkChooserDialogViewModel {
            return FilelinkChooserDialogViewModel(parcel)
        }

        override fun newArray(size: Int): Array<FilelinkChooserDialogViewModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Required field for Parcelable interface (i.e. it will be accessed by reflection).
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilelinkChooserDialogViewModel> = ParcelCreator()
    }
}
