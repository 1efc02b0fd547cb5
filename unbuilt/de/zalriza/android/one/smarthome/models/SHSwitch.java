/*
 * Parcelable model of a switch's state, mode and lock, plus two flags, enabled and pending, that
 * fromApiModel does not set. fromApiModel fills the first three fields from the API object. The
 * boolean getters read the int fields with 1 meaning true, and setState writes the state back as 1
 * or 0. All six fields go through the Parcel in the same order on both sides.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.efa.api.models.smarthome.Switch;

public class SHSwitch extends BaseModel implements Parcelable {

    int id;

    int state;
    String mode;
    int lock;
    /**
     * Both flags start false and fromApiModel leaves them alone. A freshly mapped switch is
     * therefore disabled and not pending until the setters are called.
     */
    boolean enabled = false;
    boolean pending = false;

    public static SHSwitch fromApiModel(final Switch newApiSwitch){
        if (newApiSwitch == null){
            return null;
        }

        SHSwitch newModelSwitch = new SHSwitch();
        newModelSwitch.state = newApiSwitch.c();
        newModelSwitch.mode = newApiSwitch.b();
        newModelSwitch.lock = newApiSwitch.a();

        return newModelSwitch;
    }

    public String getMode() {
        return mode;
    }

    public int getModeIndex(){
        // "auto" gives 0. "manuell" and every other value, including null, give 1.
        return "auto".equals(mode) ? 0 : "manuell".equals(mode) ? 1 : 1;
    }

    public boolean isState() {
        // Only the value 1 counts as on; 0, 2 and any other number read as false.
        return state == 1;
    }

    public boolean isLocked() {
        return lock == 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(boolean state) {
        this.state = state ? 1 : 0;
    }

    @Override
    public String toString() {
        return "SHSwitch{" +
                "id=" + id +
                ", state=" + state +
                ", mode='" + mode + '\'' +
                ", lock=" + lock +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.state);
        dest.writeString(this.mode);
        dest.writeInt(this.lock);
        // Each boolean is written as a single byte, 1 or 0, and the constructor treats only a byte
        // of 1 as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pending ? (byte) 1 : (byte) 0);
    }

    public SHSwitch() {
    }

    private SHSwitch(final Parcel in) {
        this.id = in.readInt();
        this.state = in.readInt();
        this.mode = in.readString();
        this.lock = in.readInt();
        this.enabled = in.readByte() == 1;
        this.pending = in.readByte() == 1;
    }

    public static final Parcelable.Creator<SHSwitch> CREATOR = new Parcelable.Creator<SHSwitch>() {
        @Override
        public SHSwitch createFromParcel(final Parcel source) {
            return new SHSwitch(source);
        }

        @Override
        public SHSwitch[] newArray(final int size) {
            return new SHSwitch[size];
        }
    };
}
