/*
 * Parcelable model of a device group: the id of a master device and the member device ids, held as
 * one string. fromApiModel fills both from the API object, and getMemberIds turns the string into
 * an int array. The Parcel round trip keeps the order id, masterDeviceId, members.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.efa.api.models.smarthome.GroupInfo;

public class SHGroupInfo extends BaseModel implements Parcelable {

    int id;

    int masterDeviceId;
    String members;

    public static SHGroupInfo fromApiModel(final GroupInfo newApiGroupInfo) {
        if (newApiGroupInfo == null) {
            return null;
        }
        SHGroupInfo newModelGroupInfo = new SHGroupInfo();
        newModelGroupInfo.members = newApiGroupInfo.b();
        newModelGroupInfo.masterDeviceId = newApiGroupInfo.a();

        return newModelGroupInfo;
    }

    public String getMembers() {
        return members;
    }

    // members is a comma separated list of device ids
    public int[] getMemberIds() {
        // A null members string gives an empty array rather than an exception.
        if (members == null) {
            return new int[0];
        }
        // For members "3,12,40", split gives three tokens and the loop yields {3, 12, 40}.
        // Integer.parseInt accepts no spaces or other text. A token like " 12" throws
        // NumberFormatException. So does an empty members string, because it splits into one empty
        // token.
        String[] stringMembers = members.split(",");
        int[] idMembers = new int[stringMembers.length];

        for (int i = 0; i < stringMembers.length; i++) {
            idMembers[i] = Integer.parseInt(stringMembers[i]);
        }

        return idMembers;
    }

    public void setId(final int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "SHGroupInfo{" +
                "masterDeviceId=" + masterDeviceId +
                ", members=" + members +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.masterDeviceId);
        dest.writeString(this.members);
    }

    public SHGroupInfo() {
    }

    private SHGroupInfo(final Parcel in) {
        this.id = in.readInt();
        this.masterDeviceId = in.readInt();
        this.members = in.readString();
    }

    public static final Parcelable.Creator<SHGroupInfo> CREATOR = new Parcelable.Creator<SHGroupInfo>() {
        @Override
        public SHGroupInfo createFromParcel(final Parcel source) {
            return new SHGroupInfo(source);
        }

        @Override
        public SHGroupInfo[] newArray(final int size) {
            return new SHGroupInfo[size];
        }
    };
}
