/*
 * Stores a widget's AppWidgetAin, a list of template strings and a name as a DBFlow model that
 * also travels as a Parcelable. writeToParcel and CREATOR share one layout: a presence flag and
 * the optional ain, then the string list, then the name.
 */
package de.zalriza.android.one.database.models

import android.os.Parcel
import android.os.Parcelable
import com.raizlabs.android.dbflow.structure.BaseModel

class WidgetSHTemplate(
    var ain: AppWidgetAin? = AppWidgetAin(),
    var templates: List<String> = listOf<String>(),
    var name: String = ""
) : BaseModel(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetSHTemplate) return false

        if (ain != other.ain) return false
        // List equality compares elements in order, so a template list read back from a Parcel as
        // an ArrayList still equals the list that was written.
        if (templates != other.templates) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ain?.hashCode() ?: 0
        result = 31 * result + templates.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "WidgetSHTemplate(ain=$ain, templates=$templates, name=$name)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The 0 or 1 flag tells CREATOR whether an AppWidgetAin follows before it reads the string
        // list.
        if (ain == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ain!!.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(templates)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<WidgetSHTemplate> {
        override fun createFromParcel(parcel: Parcel): WidgetSHTemplate {
            var ain: AppWidgetAin? = null
            if (parcel.readInt() != 0) {
                ain = AppWidgetAin.CREATOR.createFromParcel(parcel)
            }
            // The !! on templates and name below holds because writeToParcel writes them from
            // non-null properties.
            val templates = parcel.createStringArrayList()
            val name = parcel.readString()

            return WidgetSHTemplate(
                ain = ain,
                templates = templates!!,
                name = name!!
            )
        }

        override fun newArray(size: Int): Array<WidgetSHTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
