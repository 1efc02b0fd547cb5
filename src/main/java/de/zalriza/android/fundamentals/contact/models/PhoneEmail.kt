/*
 * Wraps an email address and an integer type, and carries both through a Parcel, writing the
 * address and then the type and reading them back in that order. Equality and hashing ignore the
 * type and the letter case of the address.
 */
package de.zalriza.android.fundamentals.contact.models

class PhoneEmail(private val email: String, private val type: Int) : android.os.Parcelable {

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other is String) {
            return email.equals(other, true)
        }
        return if (other is PhoneEmail) {
            email.equals(other.email, true)
        } else false

    }

    override fun hashCode(): Int {
        // Each char is uppercased and then lowercased, so the hash follows the case-insensitive
        // test in equals: "A@B" and "a@b" both hash as "a@b".
        return String(email.map { Character.toLowerCase(Character.toUpperCase(it)) }.toCharArray()).hashCode()
    }

    override fun toString(): String {
        return "PhoneEmail(email=$email, type=$type)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        with(dest) {
            writeString(email)
            writeInt(type)
        }
    }

    companion object PhoneEmailCompanion {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<PhoneEmail> = PhoneEmailCreator()
    }

    class PhoneEmailCreator : android.os.Parcelable.Creator<PhoneEmail> {

        override fun createFromParcel(parcel: android.os.Parcel): PhoneEmail {
            // Reads in the same order that writeToParcel wrote; the !! throws if the stored string
            // is null.
            return PhoneEmail(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PhoneEmail?> {
            return arrayOfNulls(size)
        }
    }

}
