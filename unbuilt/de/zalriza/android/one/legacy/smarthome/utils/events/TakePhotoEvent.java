/*
 * Carries a device id and its smart-home object as a Parcelable event, writing and reading both
 * fields in a fixed order so the event can be put into a Parcel or Bundle.
 */
package de.zalriza.android.one.legacy.smarthome.utils.events;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.database.models.SmartHomeBase;

public class TakePhotoEvent implements Parcelable {

    public static final Creator<TakePhotoEvent> CREATOR = new Creator<TakePhotoEvent>() {
        @Override
        public TakePhotoEvent createFromParcel(Parcel parcel) {
            return new TakePhotoEvent(parcel);
        }

        @Override
        public TakePhotoEvent[] newArray(int i) {
            return new TakePhotoEvent[i];
        }
    };
    private final int deviceId;

    private final SmartHomeBase smartHomeBase;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match the Parcel constructor: the int first, then the parcelable.
        parcel.writeInt(this.deviceId);
        parcel.writeParcelable(this.smartHomeBase, 0);

    }

    public TakePhotoEvent(int deviceId, SmartHomeBase smartHomeBase) {
        this.deviceId = deviceId;
        this.smartHomeBase = smartHomeBase;

    }

    private TakePhotoEvent(Parcel parcel) {
        this.deviceId = parcel.readInt();
        // Uses SmartHomeBase's class loader so the stored object's class can be resolved when it
        // is read back.
        this.smartHomeBase = parcel.readParcelable(SmartHomeBase.class.getClassLoader());

    }

    public int getDeviceId() {
        return this.deviceId;
    }

    public SmartHomeBase getSmartHomeBase() {
        return this.smartHomeBase;
    }
}
