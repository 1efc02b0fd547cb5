/*
 * Holds one phone contact's names, photo URI, id, favorite flag, phone numbers and e-mails, and
 * flattens it to an Android Parcel. writeToParcel writes the fields in a fixed order.
 * CREATOR.createFromParcel reads them back in exactly that order and hands each nested number and
 * e-mail to the parcel code of PhoneNumber and PhoneEmail. Equality and hashing depend on id
 * alone, so two contacts with different names but the same id are treated as one.
 */
package de.zalriza.fundamentals.contact.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The Model-View of a local contact on the phone (from Android's Contacts app).
 */
class PhoneContact(
    val displayName: String? = null,
    val photoUri: String? = null,
    val id: Long? = null,
    val isFavorite: Boolean = false,
    /**
     * All phone numbers of the user.
     */
    val numberList: MutableList<PhoneNumber> = mutableListOf(),
    /**
     * All e-mails of the user.
     */
    val emailList: MutableList<PhoneEmail> = mutableListOf(),
    val firstName: String? = null,
    val lastName: String? = null) : Parcelable {

    /**
     * Two contacts are equal only when both carry the same non-null id; a contact without an id
     * equals only itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is PhoneContact)
            return false

        return if (id != null) other.id == id else false
    }

    override fun hashCode(): Int {
        // Consistent with equals: a null id hashes to -1, otherwise the id narrowed to Int, so
        // equal ids always give equal hashes, e.g. id 42 gives 42.
        return id?.toInt() ?: -1
    }

    override fun toString(): String {
        return "PhoneContact" +
            "(displayName=$displayName" +
            ",photoUri=$photoUri" +
            ",id=$id" +
            ",isFavorite=$isFavorite" +
            ",numberList=$numberList" +
            ",emailList=$emailList" +
            ",firstName=$firstName" +
            ",lastName=$lastName" +
            ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the wire format: createFromParcel reads fields in exactly this sequence,
     * so any added, removed or reordered field must be mirrored there, or every later read shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Strings
            writeString(displayName)
            writeString(photoUri)
            // A 0/1 flag goes before the value so the reader can tell a missing id apart from a
            // stored one before it calls readLong.
            if (id == null) {
                // Long is null.
                writeInt(0)
            } else {
                writeInt(1)
                // Long.
                writeLong(id)
            }

            // Integer
            writeInt(if (isFavorite) 1 else 0)

            // Phones.
            writeInt(numberList.size)
            // Each list's count goes before its elements so the reader knows how many nested
            // records to consume.
            for (phoneNumber in numberList) {
                phoneNumber.writeToParcel(this, flags)
            }

            // Emails.
            writeInt(emailList.size)
            for (phoneEmail in emailList) {
                phoneEmail.writeToParcel(this, flags)
            }

            writeString(firstName)
            writeString(lastName)
        }
    }

    companion object CREATOR : Parcelable.Creator<PhoneContact> {
        override fun createFromParcel(parcel: Parcel): PhoneContact {
            return with(parcel) {
                val displayName = readString()
                val photoUri = readString()
                // Only set 'id' if it isn't null.
                val id = if (readInt() != 0) {
                    readLong()
                } else {
                    null
                }
                // Any nonzero int reads as true, matching the 1 or 0 written above.
                val isFavorite = (readInt() != 0)

                // Rebuilt by reading the count and then calling the nested CREATOR that many
                // times; a count of 0 yields an empty mutable list.
                val numList = mutableListOf<PhoneNumber>()
                val numListSize = readInt()
                for (i in 0.until(numListSize)) {
                    val phoneNumber = PhoneNumber.createFromParcel(parcel)
                    numList.add(phoneNumber)
                }

                val emailList = mutableListOf<PhoneEmail>()
                val emailListSize = readInt()
                for (i in 0.until(emailListSize)) {
                    val email = PhoneEmail.createFromParcel(parcel)
                    emailList.add(email)
                }

                val firstName = readString()
                val lastName = readString()

                PhoneContact(displayName, photoUri, id, isFavorite, numList, emailList,
                    firstName, lastName)
            }
        }

        override fun newArray(size: Int): Array<PhoneContact?> {
            return arrayOfNulls(size)
        }
    }
}
