/*
 * Makes a permission dialog's title, message and optional EventHub travel through an Android
 * Parcel, so the dialog model survives being saved and restored. writeToParcel and
 * CREATOR.createFromParcel work as a pair, and fields must be read back in exactly the order they
 * were written.
 */
package de.zalriza.android.adc.timeline.viewmodels

import android.os.Parcel
import android.os.Parcelable

import de.zalriza.android.adc.timeline.EventHub

class ReadContactPermissionDialogViewModel(
  var eventHub: EventHub?,
  val title: String,
  val message: String,
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ) {
    dest.writeSerializable(eventHub)
    dest.writeString(title)
    dest.writeString(message)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReadContactPermissionDialogViewModel> = object : Parcelable.Creator<ReadContactPermissionDialogViewModel> {

      override fun createFromParcel(parcel: Parcel): ReadContactPermissionDialogViewModel {
        // The hub is read first, then title, then message, mirroring writeToParcel. A null string
        // read back makes the as String cast throw.
        val eventHub: EventHub? = parcel.readSerializable() as EventHub?
        return ReadContactPermissionDialogViewModel(
          eventHub = eventHub,
          title = parcel.readString() as String,
          message = parcel.readString() as String
        )
      }

      override fun newArray(size: Int): Array<ReadContactPermissionDialogViewModel?> =
        arrayOfNulls(size)
    }
  }
}
