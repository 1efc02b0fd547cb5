/*
 * Parcelable model of a scheduled change with an end period and a temperature change, keyed by a
 * String id. fromApiModel copies the two ints from the API object and leaves the id null until
 * setId is called. toString prints all three fields.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NextChange extends BaseModel implements Parcelable {

    String id;

    int endPeriod;
    int temperatureChange;

    public NextChange() {
    }

    public static NextChange fromApiModel(final de.zalriza.efa.api.models.smarthome.NextChange newApiNextChange){
        if (newApiNextChange == null){
            return null;
        }
        NextChange newModelNextChange = new NextChange();
        // a() feeds endPeriod and b() feeds temperatureChange. Both are ints, so swapping these
        // calls would swap the two values with no error.
        newModelNextChange.endPeriod = newApiNextChange.a();
        newModelNextChange.temperatureChange = newApiNextChange.b();

        return newModelNextChange;
    }

    public int getEndPeriod() {
        return endPeriod;
    }

    public int getTemperatureChange() {
        return temperatureChange;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "NextChange{" +
                "id=" + id +
                ", endPeriod=" + endPeriod +
                ", temperatureChange=" + temperatureChange +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The id is written first as a string and may be null; Parcel.writeString accepts null,
        // and readString gives it back as null. The two ints follow in the order the constructor
        // reads them.
        dest.writeString(this.id);
        dest.writeInt(this.endPeriod);
        dest.writeInt(this.temperatureChange);
    }

    protected NextChange(final Parcel in) {
        this.id = in.readString();
        this.endPeriod = in.readInt();
        this.temperatureChange = in.readInt();
    }

    public static final Parcelable.Creator<NextChange> CREATOR = new Parcelable.Creator<NextChange>() {
        @Override
        public NextChange createFromParcel(final Parcel source) {
            return new NextChange(source);
        }

        @Override
        public NextChange[] newArray(final int size) {
            return new NextChange[size];
        }
    };
}
