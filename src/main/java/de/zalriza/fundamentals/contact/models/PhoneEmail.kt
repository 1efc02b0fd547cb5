/*
 * Holds one e-mail address with its type code and parcels them as the address string followed by
 * the type int. Equality ignores case and the type, and it also accepts a plain String, so a
 * PhoneEmail can be matched against a raw address.
 */
package de.zalriza.fundamentals.contact.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The Model-View of an e-mail from a local contact on the phone (from Android's Contacts app).
 */
class PhoneEmail(
    val email: String,
    val type: Int) : Parcelable {

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is String -> email.equals(other, true)
            is PhoneEmail -> email.equals(other.email, true)
            else -> false
        }
    }

    override fun hashCode(): Int {
        return String(email.map { Character.toLowerCase(Character.toUpperCase(it)) }.toCharArray()).hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "PhoneEmail(email=$email, type=$type)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Strings
            writeString(email)
            // Integer
            writeInt(type)
        }
    }

    companion object CREATOR : Parcelable.Creator<PhoneEmail> {
        override fun createFromParcel(parcel: Parcel): PhoneEmail {
            return with(parcel) {
                PhoneEmail(
                    email = readString()!!,
                    type = readInt())
            }
        }

        override fun newArray(size: Int): Array<PhoneEmail?> {
            return arrayOfNulls(size)
        }
    }
}
