/*
 * Parcelable model of one upload to a NAS: the target folder, a device MAC address, when it
 * happened, the list of file names and an int id. An event is built from a millisecond time or
 * restored from a Parcel. The Parcel constructor reads the fields in the exact order writeToParcel
 * writes them.
 */
package de.zalriza.android.one.nas.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NasUploadEvent extends BaseModel implements Parcelable {

    int id;

    String uploadFolder;

    String macAddress;

    Date timestamp;

    List<String> files;

    public NasUploadEvent() {
    }

    /**
     * The timestamp arrives in milliseconds and is wrapped in a Date. The files field keeps the
     * same list reference the caller passed, so later changes to that list show through getFiles.
     * The id stays 0.
     */
    public NasUploadEvent(final String uploadFolder, final String macAddress, final long timestamp, final List<String> files) {
        this.uploadFolder = uploadFolder;
        this.macAddress = macAddress;
        this.timestamp = new Date(timestamp);
        this.files = files;
    }

    public List<String> getFiles() {
        return files;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getUploadFolder() {
        return uploadFolder;
    }

    @Override
    public String toString() {
        return "NasUploadEvent{" +
                "id=" + id +
                ", uploadFolder='" + uploadFolder + '\'' +
                ", macA='" + macAddress + '\'' +
                ", timestamp=" + timestamp +
                ", files=" + files +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uploadFolder);
        dest.writeString(this.macAddress);
        // -1 marks a missing timestamp
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
        dest.writeStringList(this.files);
    }

    protected NasUploadEvent(final Parcel in) {
        this.id = in.readInt();
        this.uploadFolder = in.readString();
        this.macAddress = in.readString();
        // Reading the long and checking it for -1 gives back a null timestamp, as on the write
        // side. Any other value, such as 1500000000000, becomes a Date at that millisecond.
        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
        // readStringList fills an existing list, so a fresh ArrayList must be created before the
        // call.
        this.files = new ArrayList<String>();
        in.readStringList(this.files);
    }

    public static final Parcelable.Creator<NasUploadEvent> CREATOR = new Parcelable.Creator<NasUploadEvent>() {
        @Override
        public NasUploadEvent createFromParcel(final Parcel source) {
            return new NasUploadEvent(source);
        }

        @Override
        public NasUploadEvent[] newArray(final int size) {
            return new NasUploadEvent[size];
        }
    };
}
