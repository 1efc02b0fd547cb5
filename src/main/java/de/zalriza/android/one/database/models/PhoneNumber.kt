/*
 * Stores one phone number entry (id, macA, number, type, name and two flags) as a DBFlow model
 * that implements the common telephony PhoneNumber interface and Parcelable. Interface members map
 * onto the private fields by value rather than by name: isPrimary and isMobile both read the
 * timeline-visibility flag, and setVerified and isNotify share the notify flag. Getters declared
 * non-null turn a missing string into "". writeToParcel and Creator.createFromParcel share one
 * field order, with the booleans sent as ints.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class PhoneNumber(
    @JvmField var id: String? = null,

    /**
     * MACAddress
     */
    private var macA: String? = null,

    /**
     * Phone number
     */
    private var numberField: String? = null,

    /**
     * Number type
     */
    private var type: String? = null,

    /**
     * Human-readable name for this phone number.
     */
    private var nameField: String? = null,

    /**
     * Whether or not the current number is visible in the timeline
     */
    private var isVisibleInTimeline: Boolean = true,

    /**
     * Whether or not the current number is notify?
     */
    private var isNotify: Boolean = true) : BaseModel(), de.zalriza.android.one.commondata.models.telephony.PhoneNumber {

    /**
     * Returns a label for this phone number
     * @return if name and number are not null, this returns name (number). Otherwise just the number.
     */
    override val label: String
        // Both parts are needed for the combined form, e.g. name "Office" and number "123" give
        // "Office (123)". A missing name gives "123", and a missing number gives "" even when a
        // name is set.
        get() = if (nameField != null && numberField != null) {
            "$nameField ($numberField)"
        } else {
            numberField ?: ""
        }

    fun setNumber(number: String?) {
        this.numberField = number
    }

    /**
     * Setting isPrimary also changes what isMobile reports, because both use isVisibleInTimeline.
     */
    override var isPrimary: Boolean
        get() = isVisibleInTimeline
        set(primary) {
            this.isVisibleInTimeline = primary
        }

    fun setType(type: String?) {
        this.type = type
    }

    override val isMobile: Boolean
        get() = isVisibleInTimeline

    fun getMacA(): String? {
        return macA
    }

    /**
     * The verified value is kept in isNotify, so isNotify() returns whatever was last passed here.
     */
    override fun setVerified(verified: Boolean) {
        this.isNotify = verified
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is PhoneNumber)
            return false

        // All seven stored fields must match, id included, so two entries with the same number and
        // name but different ids are unequal.
        if (id != other.id)
            return false
        if (macA != other.macA)
            return false
        if (numberField != other.numberField)
            return false
        if (type != other.type)
            return false
        if (nameField != other.nameField)
            return false
        if (isVisibleInTimeline != other.isVisibleInTimeline)
            return false
        return if (isNotify != other.isNotify) false else true

    }

    fun setMacA(macA: String?) {
        this.macA = macA
    }

    override val name: String
        get() = nameField ?: ""

    override val number: String
        get() = this.numberField ?: ""

    fun getType(): String? {
        return type
    }

    override fun hashCode(): Int {
        // Hashes the same seven fields that equals compares, with each null string counted as 0,
        // so equal entries always get equal hashes.
        var result = if (id != null) id!!.hashCode() else 0
        result = 31 * result + if (macA != null) macA!!.hashCode() else 0
        result = 31 * result + if (numberField != null) numberField!!.hashCode() else 0
        result = 31 * result + if (type != null) type!!.hashCode() else 0
        result = 31 * result + if (nameField != null) nameField!!.hashCode() else 0
        result = 31 * result + isVisibleInTimeline.hashCode()
        result = 31 * result + isNotify.hashCode()
        return result
    }

    fun setName(phoneName: String?) {
        this.nameField = phoneName
    }

    override fun toString(): String {
        // Only the number's String hashCode is printed, never its digits, and the id and name are
        // left out. A null number prints number=hash:'0'. The visibleInTimeline label is filled
        // from isMobile, which reads the same flag.
        return "PhoneNumber{" +
                "notify=" + isNotify() +
                ", visibleInTimeline=" + isMobile +
                ", number=hash:" + ('\'').toString() + (numberField?.hashCode() ?: 0) + '\''.toString() +
                ", type='" + getType() + '\''.toString() +
                ", macA='" + getMacA() + '\''.toString() +
                ", describeContents=" + describeContents() +
                '}'.toString()
    }

    override fun isNotify(): Boolean {
        return this.isNotify
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.macA)
        dest.writeString(this.numberField)
        dest.writeString(this.type)
        dest.writeString(this.nameField)
        // Booleans are written as 1 or 0, and createFromParcel maps any non-zero int back to true.
        dest.writeInt(if (this.isVisibleInTimeline) 1 else 0)
        dest.writeInt(if (this.isNotify) 1 else 0)
    }

    class Creator : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(source: Parcel): PhoneNumber {
            // Kotlin evaluates named arguments in the order they are written, so the reads follow
            // the write order: id, macA, number, type, name, then the two flags. Moving a line
            // here changes which value each field receives.
            return PhoneNumber(
                id=source.readString(),
                macA=source.readString(),
                numberField = source.readString(),
                type=source.readString(),
                nameField = source.readString(),
                isVisibleInTimeline=source.readInt() != 0,
                isNotify=source.readInt() != 0
            )

        }

        override fun newArray(size: Int): Array<PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PhoneNumber> = PhoneNumber.Creator()
    }
}
