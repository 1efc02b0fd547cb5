/*
 * Models a timeline entry for a newly seen home-network device. It can be built by copying any
 * TimelineItem, or rebuilt from an Android Parcel through CREATOR. writeToParcel and the Parcel
 * constructor share one fixed field order. The Date timestamp travels as its millisecond value,
 * with -1 standing for null. getDisplayName prefers the model name over a generic "fritz." display
 * name.
 */
package de.zalriza.android.one.homenetwork.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.android.one.timeline.model.TimelineItem;
import de.zalriza.fundamentals.timeline.model.TimelineEvent.EventType;

import java.util.Date;

public class HomeNetworkNewDeviceEvent extends com.raizlabs.android.dbflow.structure.b_2 implements Parcelable, TimelineItem {

    /**
     * Parcelable lookup point: createFromParcel delegates to the Parcel constructor, so both
     * depend on the same field order.
     */
    public static final Creator<HomeNetworkNewDeviceEvent> CREATOR = new Creator<HomeNetworkNewDeviceEvent>() {
        @Override
        public HomeNetworkNewDeviceEvent createFromParcel(Parcel source) {
            return new HomeNetworkNewDeviceEvent(source);
        }

        @Override
        public HomeNetworkNewDeviceEvent[] newArray(int size) {
            return new HomeNetworkNewDeviceEvent[size];
        }
    };
    /**
     * Carried through the parcel and toString only; the TimelineItem copy constructor leaves it at
     * its default of 0.
     */
    int mId;
    EventType mType;
    String mMacA;
    String mDisplayName;
    String mIdentifier;
    String mModelName;
    String mServiceUrl;
    Date mTimestamp;
    boolean mGuest;

    public HomeNetworkNewDeviceEvent() {
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public void setType(EventType type) {
        mType = type;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getServiceUrl() {
        return mServiceUrl;
    }

    @Override
    public String getModelName() {
        return mModelName;
    }

    @Override
    public String getMacAddress() {
        return mMacA;
    }

    /**
     * The substitution needs both names to be non-null. For example, mDisplayName "fritz.repeater"
     * with mModelName "Repeater" returns "Repeater", while a null model name returns
     * "fritz.repeater" unchanged.
     */
    @Override
    public String getDisplayName() {
        // A generic "fritz." display name is replaced by the model name
        if (mModelName != null && mDisplayName != null && mDisplayName.startsWith("fritz.")) {
            return mModelName;
        }

        return mDisplayName;
    }

    @Override
    public EventType getType() {
        return mType;
    }

    @Override
    public boolean isGuest() {
        return mGuest;
    }

    @Override
    public String toString() {
        return "HomeNetworkNewDeviceEvent{" + "mId=" + mId + ", mType=" + mType + ", mTimestamp=" + mTimestamp + ", mMacA='" + mMacA + '\'' + ", mDisplayName='" + mDisplayName + '\'' + ", mIdentifier='" + mIdentifier + '\'' + ", mModelName='" + mModelName + '\'' + ", mServiceUrl='" + mServiceUrl + '\'' + ", mGuest='" + mGuest + '\''
               + "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        // The type is written by constant name, so mType must be non-null here, and the read side
        // must find that exact name in EventType.
        dest.writeString(this.mType.name());
        dest.writeString(this.mMacA);
        dest.writeString(this.mDisplayName);
        dest.writeString(this.mIdentifier);
        dest.writeString(this.mModelName);
        dest.writeString(this.mServiceUrl);
        // -1 marks a missing timestamp, which the Parcel constructor turns back into null.
        dest.writeLong(this.mTimestamp != null ? this.mTimestamp.getTime() : -1);
        dest.writeInt(this.mGuest ? 1 : 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public HomeNetworkNewDeviceEvent(Parcel in) {
        this.mId = in.readInt();
        // valueOf throws IllegalArgumentException if the string is not an EventType constant name.
        this.mType = EventType.valueOf(in.readString());
        this.mMacA = in.readString();
        this.mDisplayName = in.readString();
        this.mIdentifier = in.readString();
        this.mModelName = in.readString();
        this.mServiceUrl = in.readString();
        long tmpMTimestamp = in.readLong();
        this.mTimestamp = tmpMTimestamp == -1 ? null : new Date(tmpMTimestamp);
        this.mGuest = in.readInt() != 0;
    }

    /**
     * Copies every descriptive field from the source item, but takes the timestamp from the moment
     * of copying rather than from the source.
     */
    public HomeNetworkNewDeviceEvent(TimelineItem newDeviceEvent) {
        mType         = newDeviceEvent.getType();
        mMacA         = newDeviceEvent.getMacAddress();
        // If the source applies its own display-name substitution, the copied name is that
        // substituted value, not the raw one.
        mDisplayName  = newDeviceEvent.getDisplayName();
        mIdentifier   = newDeviceEvent.getIdentifier();
        mModelName    = newDeviceEvent.getModelName();
        mServiceUrl   = newDeviceEvent.getServiceUrl();
        mTimestamp    = new Date(System.currentTimeMillis());
        mGuest        = newDeviceEvent.isGuest();
    }
}
