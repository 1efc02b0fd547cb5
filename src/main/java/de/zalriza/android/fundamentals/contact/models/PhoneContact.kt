package de.zalriza.android.fundamentals.contact.models

/**
 * Structure holding all data of a contact
 *
 * @param name Display name of the contact
 * @param photoUri Uri to display the contact image, null if there is no photo
 * @param id Reference id of the contact
 * @param isFavorite True if the contact is marked favorite, False otherwise
 */
class PhoneContact(val name: String? = null,
                   val photoUri: String? = null,
                   val id: Long? = null,
                   val isFavorite: Boolean = false,
                   var numberList: List<PhoneNumber> = ArrayList(),
                   var emailList: List<PhoneEmail> = ArrayList(),
                   val firstName: String? = null,
                   val lastName: String? = null) : android.os.Parcelable {

    /**
     * Equality rests on id alone, so a contact without an id equals only itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other != null && other is PhoneContact && id != null) {
            other.id == id
        } else false
    }

    override fun hashCode(): Int {
        // All contacts without an id hash to -1. Longer ids are truncated to Int, and equal ids
        // still give equal hashes.
        return id?.toInt() ?: -1
    }

    override fun toString(): String {
        return "PhoneContact(displayName=$name," +
               "photoUri=$photoUri," +
               "id=$id," +
               "isFavorite=$isFavorite," +
               "numberList=$numberList," +
               "emailList=$emailList," +
               "firstName=$firstName," +
               "lastName=$lastName)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // whenever a new field is added to PhoneContact class, it must be added here too
        with(dest) {
            writeString(name)
            writeString(photoUri)
            // A 0/1 presence flag goes before the id so that null survives the round trip.
            // createFromParcel reads the flag before the long.
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }
            writeInt((if (isFavorite) 1 else 0))
            // Each list is written as its count followed by its items. The reader depends on
            // exactly this order.
            writeInt(numberList.count())
            for (number in numberList) {
                number.writeToParcel(dest, flags)
            }
            writeInt(emailList.count())
            for (email in emailList) {
                email.writeToParcel(dest, flags)
            }
            writeString(firstName)
            writeString(lastName)
        }
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<PhoneContact> = PhoneContactCreator()
    }

    class PhoneContactCreator : android.os.Parcelable.Creator<PhoneContact> {
        /**
         * Reads must follow writeToParcel field by field, and the arguments follow the
         * constructor's parameter order.
         */
        override fun createFromParcel(parcel: android.os.Parcel): PhoneContact {
            // whenever a new field is added to PhoneContact class, it must be added here too
            return PhoneContact(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    (parcel.readInt() != 0),
                    parcel.readInt().let { count -> ArrayList<PhoneNumber>(count).apply { repeat(count) { this.add(PhoneNumber.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { count -> ArrayList<PhoneEmail>(count).apply { repeat(count) { this.add(PhoneEmail.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PhoneContact?> {
            return arrayOfNulls(size)
        }
    }
}
