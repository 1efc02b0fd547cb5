/*
 * Holds a raw JSON string with an integer node id; writeToParcel writes the id then the string,
 * and the Parcel constructor reads them back in that order.
 */
package de.zalriza.android.one.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import z9.b_2;

public class MeshNodesJson extends b_2 implements Parcelable {

    /**
     * Each constructor but the Parcel one leaves the id at 1, so objects never given another id
     * share one key.
     */
    private Integer nodeId = 1;

    private String rawJson;

    public MeshNodesJson() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes the Integer, so a null id set through setNodeId throws
        // NullPointerException here.
        dest.writeInt(this.nodeId);
        dest.writeString(this.rawJson);
    }

    public MeshNodesJson(String raw) {
        this.rawJson = raw;
    }

    protected MeshNodesJson(Parcel in) {
        // readInt always yields a value, so an unparcelled object never has a null id.
        this.nodeId = in.readInt();
        this.rawJson = in.readString();
    }

    public static final Parcelable.Creator<MeshNodesJson> CREATOR = new Parcelable.Creator<MeshNodesJson>() {
        @Override
        public MeshNodesJson createFromParcel(Parcel source) {
            return new MeshNodesJson(source);
        }

        @Override
        public MeshNodesJson[] newArray(int size) {
            return new MeshNodesJson[size];
        }
    };

    public Integer getNodeId() {
        return nodeId;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MeshNodesJson{" +
               "id=" + nodeId +
               ", rawJson='" + rawJson + '\'' +
               '}';
    }
}
