/*
 * Room-style persistence model for a call-forwarding entry that implements the shared telephony
 * CallForwarding interface by mapping its stored columns onto differently named interface
 * properties. It can also travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the eleven constructor fields in the same order. equals,
 * hashCode and toString all cover those same fields.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

/**
 * Numeric fields default to -1 and reference fields to null, so a freshly built instance has no id
 * and no state set.
 */
class CallForwarding(

    override var id: Int = -1,
    var macA: String? = null,
    private var enable: Int = -1,
    override var type: String? = null,
    override var number: String? = null,
    private var deflectionToNumber: String? = null,
    override var mode: String? = null,
    private var outGoing: String? = null,
    private var phonebookId: String? = null,
    private var phonebookName: String? = null,
    private var isPhonebookExisting: Boolean? = null

) : BaseModel(), de.zalriza.android.one.commondata.models.telephony.CallForwarding {
    /**
     * activated has no field of its own and reports the stored phonebook-existence flag, so it is
     * null until setPhonebookExisting or the constructor supplies a value.
     */
    override val activated: Boolean?
        get() = isPhonebookExisting

    override fun getMacAddress(): String? = macA

    /**
     * The interface's state is stored in the enable column, so reading and writing state always
     * goes through enable.
     */
    override var state: Int
        get() = enable
        set(state) {
            enable = state
        }

    /**
     * callerName and setDisplayNumber both work on deflectionToNumber.
     */
    override val callerName: String
        get() = deflectionToNumber ?: ""

    fun setDisplayNumber(displayNumber: String?) {
        deflectionToNumber = displayNumber
    }

    /**
     * description exposes outGoing and target exposes phonebookId; the interface names differ from
     * the stored fields.
     */
    override val description: String?
        get() = outGoing

    fun setOutGoing(outGoing: String?) {
        this.outGoing = outGoing
    }

    override val target: String?
        get() = phonebookId

    fun setPhonebookId(phonebookId: String?) {
        this.phonebookId = phonebookId
    }

    /**
     * A missing phonebook name is reported as an empty string, so callers never see null here.
     */
    override val displayName: String
        get() = phonebookName ?: ""

    fun setPhonebookName(phonebookName: String?) {
        this.phonebookName = phonebookName
    }

    fun setPhonebookExisting(phonebookExisting: Boolean?) {
        isPhonebookExisting = phonebookExisting
    }


    /**
     * Equality covers all eleven fields, including the private ones. It requires the other object
     * to be this model class, not merely the interface.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallForwarding) return false

        if (id != other.id) return false
        if (macA != other.macA) return false
        if (enable != other.enable) return false
        if (type != other.type) return false
        if (number != other.number) return false
        if (deflectionToNumber != other.deflectionToNumber) return false
        if (mode != other.mode) return false
        if (outGoing != other.outGoing) return false
        if (phonebookId != other.phonebookId) return false
        if (phonebookName != other.phonebookName) return false
        if (isPhonebookExisting != other.isPhonebookExisting) return false

        return true
    }

    /**
     * Uses the same fields as equals with the usual 31-multiplier mix, and each null field
     * contributes 0, so objects that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (macA?.hashCode() ?: 0)
        result = 31 * result + enable.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (deflectionToNumber?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + (outGoing?.hashCode() ?: 0)
        result = 31 * result + (phonebookId?.hashCode() ?: 0)
        result = 31 * result + (phonebookName?.hashCode() ?: 0)
        result = 31 * result + (isPhonebookExisting?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {

        // trimMargin strips everything up to and including each leading "|". The last line appends
        // BaseModel's own string form.
        return """CallForwarding {
        |id=$id, 
        |macA='$macA', 
        |enable=$enable, 
        |type='$type', 
        |number='$number', 
        |deflectionToNumber='$deflectionToNumber', 
        |mode='$mode', 
        |outGoing='$outGoing', 
        |phonebookId='$phonebookId', 
        |phonebookName='$phonebookName'}
        |isPhonebookExisting='$activated'} 
        |${super.toString()}""".trimMargin(
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in createFromParcel, so adding or moving a field
     * means changing both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(macA)
        parcel.writeInt(enable)
        parcel.writeString(type)
        parcel.writeString(number)
        parcel.writeString(deflectionToNumber)
        parcel.writeString(mode)
        parcel.writeString(outGoing)
        parcel.writeString(phonebookId)
        parcel.writeString(phonebookName)
        // nullable flag first, then the value as 0/1
        if (isPhonebookExisting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: false is written as the two ints 1, 0, true as 1, 1, and null as the single
            // int 0.
            parcel.writeInt(if (isPhonebookExisting!!) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallForwarding> = object : Parcelable.Creator<CallForwarding> {
            // Kotlin evaluates constructor arguments left to right, which keeps these reads
            // aligned with the write order. The last argument reads the presence flag and then,
            // only if the flag is non-zero, reads the value.
            override fun createFromParcel(`in`: Parcel): CallForwarding {
                return CallForwarding(
                    `in`.readInt(),
                    `in`.readString(),
                    `in`.readInt(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CallForwarding?> {
                return arrayOfNulls<CallForwarding?>(size)
            }
        }
    }
}
