package de.zalriza.android.one.nas.viewmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.databinding.BaseObservable

/**
 * Base class of view model and parceable data of FTP dialogs.
 */
open class FtpBaseDialogViewModel : BaseObservable, Parcelable {

    /**
     * The only base field. It is always written first, and subclasses call super before their own
     * fields, so it also comes first when read.
     */
    private var label: String? = null

    constructor()

    constructor(parcel: Parcel) {
        label = parcel.readString()
    }

    open override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
    }

    /**
     * Rebuilds a plain base instance holding only the label.
     */
    protected class ParcelCreator : Parcelable.Creator<FtpBaseDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): FtpBaseDialogViewModel {
            return FtpBaseDialogViewModel(parcel)
        }

        override fun newArray(size: Int): Array<FtpBaseDialogViewModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Required field for Parcelable interface (i.e. it will be accessed by reflection).
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FtpBaseDialogViewModel> = ParcelCreator()
    }
}
