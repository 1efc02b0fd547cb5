/*
 * Parcelable model of a temperature reading with celsius and offset ints plus an int id.
 * fromApiModel copies a() into celsius and b() into offset, and the id stays 0 until setId is
 * called. Only celsius has a getter.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.efa.api.models.smarthome.Temperature;

public class SHTemperature extends BaseModel implements Parcelable {

    int id;

    int celsius;
    int offset;

    /**
     * A null input returns null, so an absent API reading maps to an absent model.
     */
    public static SHTemperature fromApiModel(final Temperature newApiTemperature) {
        if (newApiTemperature == null) {
            return null;
        }

        SHTemperature newModelTemperature = new SHTemperature();
        newModelTemperature.celsius = newApiTemperature.a();
        newModelTemperature.offset = newApiTemperature.b();

        return newModelTemperature;
    }

    public int getCelsius() {
        return celsius;
    }

    public void setId(final int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SHTemperature{" +
                "id=" + id +
                ", celsius=" + celsius +
                ", offset=" + offset +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The private Parcel constructor reads in the order id, celsius, offset. All three are
        // ints, so changing the order on one side alone would swap values without any error.
        dest.writeInt(this.id);
        dest.writeInt(this.celsius);
        dest.writeInt(this.offset);
    }

    public SHTemperature() {
    }

    private SHTemperature(final Parcel in) {
        this.id = in.readInt();
        this.celsius = in.readInt();
        this.offset = in.readInt();
    }

    public static final Parcelable.Creator<SHTemperature> CREATOR = new Parcelable.Creator<SHTemperature>() {
        @Override
        public SHTemperature createFromParcel(final Parcel source) {
            return new SHTemperature(source);
        }

        @Override
        public SHTemperature[] newArray(final int size) {
            return new SHTemperature[size];
        }
    };
}
