/*
 * Parcelable event that carries a camera id together with the SmartHomeBase it belongs to, so it
 * can be passed between Android components. writeToParcel writes the camera id first and the
 * smart-home object second. The private Parcel constructor reads them back in that order.
 */
package de.zalriza.android.one.smarthome.events;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.database.models.SmartHomeBase;

public class TakePhotoEvent implements Parcelable {
    private int       cameraId;

    private SmartHomeBase smartHome;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cameraId);
        dest.writeParcelable(this.smartHome, 0);
    }

    public TakePhotoEvent(int cameraId, SmartHomeBase smartHome) {
        this.cameraId = cameraId;
        this.smartHome = smartHome;
    }

    private TakePhotoEvent(Parcel in) {
        this.cameraId = in.readInt();
        // SmartHomeBase's class loader is passed so that the nested Parcelable's class can be
        // found when it is rebuilt.
        this.smartHome = in.readParcelable(de.zalriza.android.one.database.models.SmartHomeBase.class.getClassLoader());
    }

    public static final Parcelable.Creator<TakePhotoEvent> CREATOR = new Parcelable.Creator<TakePhotoEvent>() {
        @Override
        public TakePhotoEvent createFromParcel(Parcel source) {
            return new TakePhotoEvent(source);
        }

        @Override
        public TakePhotoEvent[] newArray(int size) {
            return new TakePhotoEvent[size];
        }
    };

    public int getCameraId() {
        return cameraId;
    }

    public SmartHomeBase getSmartHome() {
        return smartHome;
    }
}
