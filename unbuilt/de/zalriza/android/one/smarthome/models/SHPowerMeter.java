/*
 * Parcelable model of a power meter reading with an int power, an int energy and an int id.
 * fromApiModel fills the readings from the API object. Only power has a getter and setter; energy
 * can be reached only through the Parcel and toString.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.efa.api.models.smarthome.PowerMeter;

public class SHPowerMeter extends BaseModel implements Parcelable {

    int id;

    int power;
    int energy;

    public SHPowerMeter() {

    }

    public static SHPowerMeter fromApiModel(final PowerMeter newApiPowerMeter) {
        if (newApiPowerMeter == null) {
            return null;
        }
        SHPowerMeter newModelPowerMeter = new SHPowerMeter();
        // a() goes to energy and b() goes to power. Both are ints, so a swapped mapping would
        // compile and pass unnoticed.
        newModelPowerMeter.energy = newApiPowerMeter.a();
        newModelPowerMeter.power = newApiPowerMeter.b();

        return newModelPowerMeter;
    }

    public int getPower() {
        return power;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setPower(final int power) {
        this.power = power;
    }

    @Override
    public String toString() {
        return "SHPowerMeter{" +
                "id=" + id +
                ", power=" + power +
                ", energy=" + energy +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order id, power, energy must match the private Parcel constructor, which CREATOR
        // calls to rebuild the object.
        dest.writeInt(this.id);
        dest.writeInt(this.power);
        dest.writeInt(this.energy);
    }

    private SHPowerMeter(final Parcel in) {
        this.id = in.readInt();
        this.power = in.readInt();
        this.energy = in.readInt();
    }

    public static final Parcelable.Creator<SHPowerMeter> CREATOR = new Parcelable.Creator<SHPowerMeter>() {
        @Override
        public SHPowerMeter createFromParcel(final Parcel source) {
            return new SHPowerMeter(source);
        }

        @Override
        public SHPowerMeter[] newArray(final int size) {
            return new SHPowerMeter[size];
        }
    };
}
