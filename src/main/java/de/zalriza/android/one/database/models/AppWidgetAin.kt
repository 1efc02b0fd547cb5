/*
 * Links an app widget id to an ain string, a widget type and an updatedAt value, stored through
 * DBFlow's BaseModel and sent as a Parcelable. The fields are private and reached through explicit
 * getters and setters. equals, hashCode and the parcel round trip all cover the same four fields,
 * so a parcelled copy compares equal to its source.
 */
package de.zalriza.android.one.database.models

import com.raizlabs.android.dbflow.structure.BaseModel
import android.os.Parcel
import android.os.Parcelable

class AppWidgetAin : BaseModel, Parcelable {
    private var appWidgetId: Int = 0

    private var ain: String? = null

    /**
     * Starts at 1, not 0, for objects built with the empty constructor.
     */
    private var widgetType: Int = 1

    private var updatedAt: Long = 0

    constructor()

    constructor(appWidgetId: Int, ain: String?, widgetType: Int, updatedAt: Long) {
        this.appWidgetId = appWidgetId
        this.ain = ain
        this.widgetType = widgetType
        this.updatedAt = updatedAt
    }

    fun setWidgetType(widgetType: Int) {
        this.widgetType = widgetType
    }

    fun getAin(): String? {
        return ain
    }

    fun getAppWidgetId(): Int {
        return appWidgetId
    }

    fun getUpdatedAt(): Long {
        return updatedAt
    }

    fun getWidgetType(): Int {
        return widgetType
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppWidgetAin) return false

        if (appWidgetId != other.appWidgetId) return false
        if (ain != other.ain) return false
        if (widgetType != other.widgetType) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    /**
     * Folds the four fields with factor 31, and a null ain counts as 0. Example: appWidgetId 1,
     * ain null, widgetType 1 and updatedAt 0 give 1*31+0 = 31, then 31*31+1 = 962, then 962*31+0 =
     * 29822.
     */
    override fun hashCode(): Int {
        var result = appWidgetId.hashCode()
        result = 31 * result + (ain?.hashCode() ?: 0)
        result = 31 * result + widgetType.hashCode()
        result = 31 * result + updatedAt.hashCode()
        return result
    }

    fun setAin(ain: String?) {
        this.ain = ain
    }

    fun setAppWidgetId(appWidgetId: Int) {
        this.appWidgetId = appWidgetId
    }

    /**
     * Appends BaseModel's own toString after the closing brace.
     */
    override fun toString(): String {
        return "AppWidgetAin{" +
                "appWidgetId=" + getAppWidgetId() +
                ", ain='" + getAin() + '\'' +
                ", widgetType=" + getWidgetType() +
                ", updatedAt=" + getUpdatedAt() +
                "} " + super.toString()
    }

    fun setUpdatedAt(updatedAt: Long) {
        this.updatedAt = updatedAt
    }

    /**
     * The order int, string, int, long must match createFromParcel, which reads straight into the
     * constructor. writeString accepts a null ain, and readString returns it as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(appWidgetId)
        dest.writeString(ain)
        dest.writeInt(widgetType)
        dest.writeLong(updatedAt)
    }

    class Creator : Parcelable.Creator<AppWidgetAin> {
        override fun createFromParcel(parcel: Parcel): AppWidgetAin {
            return AppWidgetAin(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<AppWidgetAin?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppWidgetAin> = Creator()
    }
}
