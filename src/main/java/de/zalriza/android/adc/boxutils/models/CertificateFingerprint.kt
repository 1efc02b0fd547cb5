/*
 * Carries certificate and public-key fingerprints plus an invalid flag as a Parcelable data class.
 * The three strings may be null and go through writeString, which reads back null as null. Unlike
 * the nullable Booleans elsewhere, they therefore need no presence flag. isInvalid travels as 1 or
 * 0.
 */
package de.zalriza.android.adc.boxutils.models

import android.os.Parcel
import android.os.Parcelable

data class CertificateFingerprint(
    val certificateFingerprint: String?,
    val publicKeyFingerprint: String?,
    val userFriendlyCertificateFingerprint: String?,
    val isInvalid: Boolean
) : Parcelable {
    private constructor(parcel: Parcel) : this (
        certificateFingerprint = parcel.readString(),
        publicKeyFingerprint = parcel.readString(),
        userFriendlyCertificateFingerprint = parcel.readString(),
        isInvalid = (parcel.readInt() != 0)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(certificateFingerprint)
        dest.writeString(publicKeyFingerprint)
        dest.writeString(userFriendlyCertificateFingerprint)
        dest.writeInt(if (isInvalid) 1 else 0)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CertificateFingerprint> {
        override fun createFromParcel(parcel: Parcel): CertificateFingerprint = CertificateFingerprint(parcel)
        override fun newArray(size: Int): Array<CertificateFingerprint?> = arrayOfNulls(size)
    }
}
