/*
 * Holds one widget record: an id, the ain string, a type that defaults to 1 and an updatedAt long
 * that defaults to 0. It is persisted through AppWidgetAin_Table, which reaches its
 * package-private fields directly. It also travels as an Android Parcelable, writing and reading
 * its four fields in one fixed order.
 */
package de.zalriza.android.one.models.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.b_2;

public class AppWidgetAin extends b_2 implements Parcelable {

    /**
     * These fields are package-private so that AppWidgetAin_Table and AppWidgetAin_Helper in the
     * same package can read and set them.
     */
    int appWidgetId;
    String ain;
    int widgetType = 1;
    long updatedAt = 0;

    public AppWidgetAin() {

    }

    public String getAin() {
        return ain;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        return "AppWidgetAin{" +
                "appWidgetId=" + appWidgetId +
                ", ain='" + ain + '\'' +
                ", widgetType=" + widgetType +
                ", updatedAt=" + updatedAt +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order appWidgetId, ain, widgetType, updatedAt must match the reads in the Parcel
        // constructor; a Parcel carries no field names, so a mismatch shifts every later value.
        dest.writeInt(this.appWidgetId);
        dest.writeString(this.ain);
        dest.writeInt(this.widgetType);
        dest.writeLong(this.updatedAt);
    }


    /**
     * Leaves updatedAt at its default of 0 until setUpdatedAt is called.
     */
    public AppWidgetAin(int appWidgetId, String ain, int widgetType) {
        this.appWidgetId = appWidgetId;
        this.ain = ain;
        this.widgetType = widgetType;
    }

    protected AppWidgetAin(Parcel in) {
        this.appWidgetId = in.readInt();
        this.ain = in.readString();
        this.widgetType = in.readInt();
        this.updatedAt = in.readLong();
    }

    /**
     * Parcelable requires a static field named CREATOR; this one rebuilds instances through the
     * Parcel constructor.
     */
    public static final Creator<AppWidgetAin> CREATOR = new Creator<AppWidgetAin>() {
        @Override
        public AppWidgetAin createFromParcel(Parcel source) {
            return new AppWidgetAin(source);
        }

        @Override
        public AppWidgetAin[] newArray(int size) {
            return new AppWidgetAin[size];
        }
    };

}
