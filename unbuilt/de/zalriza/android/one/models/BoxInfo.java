/*
 * Parcelable snapshot of a discovered box that the app can pass between Android components. It
 * merges the first UPnP device entry and the JasonBoxInfo details of a finder BoxInfo into one
 * flat object. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order with the same encodings. Booleans travel as one byte, the
 * URI and BoxVersion as Serializable, and the nullable port as a marker byte followed by its
 * value. Only a few fields have getters.
 */
package de.zalriza.android.one.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.efa.api.models.boxconfig.BoxVersion;
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo;
import de.zalriza.efa.api.models.finder.UpnpDevice;

import java.net.URI;
import java.util.List;

public class BoxInfo implements Parcelable{
    private String              name;
    private URI                 url;
    private String              modelName;
    private String         serialNumber;
    private String         firmwareVersion;
    private boolean             reachable;
    private String              productName;
    private String              hardwareVersion;
    private BoxVersion          version;
    private long                versionNumber;
    private String              macAddress;
    private String              ipAddress;
    private String              language;
    private String              region;
    private String              country;
    private String              timeZone;
    private List<String> features;
    private Integer             port;
    private boolean             mesh;

    /**
     * Copies from the first entry of getDevices(), so the finder result needs at least one device
     * or the array index throws. getJasonBoxInfo() and getVersion() must not return null, since
     * their methods are called without checks.
     */
    public BoxInfo(de.zalriza.efa.api.models.finder.BoxInfo boxInfo) {
        UpnpDevice di = boxInfo.getDevices()[0];
        this.name = di.getName();
        // Turns the device's URL into a URI through its string form. URI.create throws
        // IllegalArgumentException if that string is not valid URI syntax.
        this.url = URI.create(di.getUrl().toExternalForm());
        this.modelName = di.getModelName();
        this.serialNumber = di.getSerialNumber();
        this.firmwareVersion = di.getFirmwareVersion();
        this.reachable = di.isReachable();

        JasonBoxInfo info = boxInfo.getJasonBoxInfo();
        this.productName = info.getProductName();
        this.hardwareVersion = info.getHardwareVersion();
        this.version = info.getVersion();
        // versionNumber is taken from version at construction, and the parcel then stores it
        // alongside the serialized version.
        this.versionNumber = this.version.getVersionNumber();
        this.macAddress = info.getMacAddress();
        this.ipAddress = info.getIpAddress();
        this.language = info.getLanguage();
        this.region = info.getRegion();
        this.country = info.getCountry();
        this.timeZone = info.getTimeZone();
        this.features = info.getFeatures();
        this.port = info.getPort();
        this.mesh = boxInfo.isMesh();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeSerializable(this.url);
        dest.writeString(this.modelName);
        dest.writeString(this.serialNumber);
        dest.writeString(this.firmwareVersion);
        dest.writeByte(this.reachable ? (byte) 1 : (byte) 0);
        dest.writeString(this.productName);
        dest.writeString(this.hardwareVersion);
        dest.writeSerializable(this.version);
        dest.writeLong(this.versionNumber);
        dest.writeString(this.macAddress);
        dest.writeString(this.ipAddress);
        dest.writeString(this.language);
        dest.writeString(this.region);
        dest.writeString(this.country);
        dest.writeString(this.timeZone);
        dest.writeStringList(this.features);
        // port is an Integer and may be null, so a marker byte comes first and the int follows
        // only when the marker is 1. For example, port 80 writes 1 then 80, while null writes only
        // 0.
        if (this.port == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.port);
        }
        dest.writeByte(this.mesh ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. One mismatch shifts every later field and
     * corrupts the rest of the object.
     */
    protected BoxInfo(Parcel in) {
        this.name = in.readString();
        this.url = (URI) in.readSerializable();
        this.modelName = in.readString();
        this.serialNumber = in.readString();
        this.firmwareVersion = in.readString();
        this.reachable = in.readByte() != 0;
        this.productName = in.readString();
        this.hardwareVersion = in.readString();
        this.version = (BoxVersion) in.readSerializable();
        this.versionNumber = in.readLong();
        this.macAddress = in.readString();
        this.ipAddress = in.readString();
        this.language = in.readString();
        this.region = in.readString();
        this.country = in.readString();
        this.timeZone = in.readString();
        // Rebuilds features as a new ArrayList of strings rather than the list instance that was
        // written.
        this.features = in.createStringArrayList();
        if (in.readByte() == 0) {
            this.port = null;
        } else {
            this.port = in.readInt();
        }
        this.mesh = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild BoxInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BoxInfo> CREATOR = new Parcelable.Creator<BoxInfo>() {
        @Override
        public BoxInfo createFromParcel(Parcel source) {
            return new BoxInfo(source);
        }

        @Override
        public BoxInfo[] newArray(int size) {
            return new BoxInfo[size];
        }
    };

    public BoxVersion getVersion() {
        return version;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public URI getUrl() {
        return url;
    }
}
