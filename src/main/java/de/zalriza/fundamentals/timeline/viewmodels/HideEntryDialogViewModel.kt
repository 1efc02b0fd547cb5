/*
 * Carries a dialog's title and message and parcels them as two strings. createFromParcel reads
 * them back in the same order, title first. The !! makes a null string from the parcel throw
 * instead of building a view model with nulls.
 */
package de.zalriza.fundamentals.timeline.viewmodels

import android.os.Parcel
import android.os.Parcelable

/**
 * ViewModel holding the title and message of a dialog.
 */
class HideEntryDialogViewModel(val title: String,
                               val message: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(title)
            writeString(message)
        }
    }

    companion object CREATOR : Parcelable.Creator<HideEntryDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): HideEntryDialogViewModel {
            return HideEntryDialogViewModel(
                title = parcel.readString()!!,
                message = parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<HideEntryDialogViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
