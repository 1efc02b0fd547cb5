/*
 * Parcelable model of a smart-home alert that holds an int id and an int state. fromApiModel
 * copies only the state from the API object, and the id stays 0 until setId is called.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Alert extends BaseModel implements Parcelable {

    int id;

    private int state;

    public Alert() {

    }

    /**
     * A null input returns null, so callers can pass an absent API alert straight through.
     */
    public static Alert fromApiModel(final de.zalriza.efa.api.models.smarthome.Alert newApiAlert){
        if(newApiAlert == null){
            return null;
        }
        Alert newModelAlert = new Alert();
        newModelAlert.setState(newApiAlert.a());

        return newModelAlert;
    }

    public int getState() {
        return state;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setState(int state){
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The id is written before the state, and the Parcel constructor reads them in that same
        // order.
        dest.writeInt(this.id);
        dest.writeInt(this.state);
    }

    protected Alert(final Parcel in) {
        this.id = in.readInt();
        this.state = in.readInt();
    }

    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(final Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(final int size) {
            return new Alert[size];
        }
    };
}
