/*
 * Models one entry of the call timeline as a DBFlow model. fromTelephony maps an API call onto it,
 * with macA and a cloud-message flag passed in. The setters turn null into empty strings, epoch
 * zero or UNSPECIFIED, and clamp negative durations to zero. CallType's direction decides whether
 * caller or called is the partner number shown by getCallNumber and getDisplayName, and which one
 * is the own line in getInternNumber. equals and hashCode share one field set, and the Parcel
 * methods write and read every field in a single fixed order.
 */
package de.zalriza.android.one.timeline.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.fundamentals.contact.models.PhoneContact;
import de.zalriza.android.fundamentals.utils.StringUtils;

import java.util.Date;

public class Call extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<Call> CREATOR = new Parcelable.Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel parcel) {
            return new Call(parcel);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };
    String called;
    String caller;
    int count;
    int duration;
    boolean fromCloudMessage;
    long id;
    String internNumber;
    /**
     * Kept as text; isStatusFive and isStatusSpecial parse it as an integer each time they are
     * called.
     */
    String internPort;
    String internPortName;
    String macA;
    String partnerName;
    String path;
    String phoneNumber;
    PhoneContact phoneContact;
    Date timeStamp;
    CallType type;

    /**
     * The parcel stores a constant by its ordinal, so reordering or inserting constants changes
     * how already parceled calls are read back.
     */
    public enum CallType {
        MISSED,
        INCOMING,
        OUTGOING,
        REJECTED,
        UNSPECIFIED,
        ACTIVE_INCOMING,
        ACTIVE_OUTGOING;

        public boolean isActive() {
            switch (this) {
                case ACTIVE_OUTGOING:
                case ACTIVE_INCOMING:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Gives every string that equals and hashCode read a non-null value and sets the time stamp to
     * epoch zero; phoneNumber, macA and phoneContact stay null.
     */
    public Call() {
        this.type = CallType.UNSPECIFIED;
        this.timeStamp = new Date(0);
        this.called = "";
        this.caller = "";
        this.partnerName = "";
        this.internNumber = "";
        this.internPortName = "";
        this.internPort = "";
        this.id = 0;
        this.count = 0;
        this.duration = 0;
        this.path = "";
        this.fromCloudMessage = false;
    }

    /**
     * CallType.valueOf matches the API type by constant name, so an API type whose name has no
     * CallType constant throws IllegalArgumentException. The values pass straight to the full
     * constructor without the setters' null handling.
     */
    public static Call fromTelephony(de.zalriza.efa.api.models.telephony.Call call, String macA, boolean fromCloudMessage) {
        return new Call(CallType.valueOf(call.getType().name()), call.getTimeStamp(), call.getCalled(), call.getCaller(), call.getPartnerName(), call.getInternNumber(), call.getPhoneNumber(), call.getInternPortName(), call.getInternPort(), call.getId(), call.getCount(), call.getDuration(), call.getPath(), macA, fromCloudMessage);
    }

    public String getCalled() {
        return this.called;
    }

    public String getCaller() {
        return this.caller;
    }

    // Own line number: the intern number, else the own side of the call without a "SIP:" or "Mobilfunk:" prefix
    public String getInternNumber() {
        // A stored intern number takes precedence over anything derived from the call.
        if (!StringUtils.isEmpty(this.internNumber)) {
            return this.internNumber;
        }
        String str;
        // The own side is the caller for outgoing calls and the called party for incoming, missed
        // and rejected ones; UNSPECIFIED yields an empty string.
        switch (getType()) {
            case OUTGOING:
            case ACTIVE_OUTGOING:
                str = this.caller;
                break;
            case INCOMING:
            case ACTIVE_INCOMING:
            case MISSED:
            case REJECTED:
                str = this.called;
                break;
            default:
                return "";
        }
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        // Only a prefix before a colon at index 1 or later counts. For example, "SIP: 12345" has
        // its colon at 3, so the prefix SIP matches and substring(4).trim() gives "12345".
        // "ISDN:5" has a different prefix and is returned whole.
        int indexOf = str.indexOf(':');
        if (indexOf > 0) {
            String substring = str.substring(0, indexOf);
            if (substring.equals("SIP") || substring.equals("Mobilfunk")) {
                indexOf++;
                return str.substring(indexOf).trim();
            }
        }
        return str;
    }

    /**
     * Null comes back as an empty string, so callers need no null check.
     */
    public String getPhoneNumber() {
        if (this.phoneNumber == null) {
            return "";
        }
        return this.phoneNumber;
    }

    public String getInternPortName() {
        return this.internPortName;
    }

    public String getPartnerName() {
        if (this.partnerName == null) {
            return "";
        }
        return this.partnerName;
    }

    /**
     * Falls back to the partner number when partnerName is null or empty.
     */
    public String getDisplayName() {
        return hasNoPartnerName() ? getCallNumber() : getPartnerName();
    }

    /**
     * The opposite side to getInternNumber: called for outgoing calls, and caller for incoming,
     * missed and rejected ones.
     */
    public String getCallNumber() {
        switch (getType()) {
            case OUTGOING:
            case ACTIVE_OUTGOING:
                return this.called;
            case INCOMING:
            case ACTIVE_INCOMING:
            case MISSED:
            case REJECTED:
                return this.caller;
            default:
                return "";
        }
    }

    public String getPath() {
        return this.path;
    }

    public PhoneContact getPhoneContact() {
        return this.phoneContact;
    }

    /**
     * Joins the medium date and the time with one space, both formatted by the platform for the
     * given context's locale and clock settings.
     */
    public String formatTimeStamp(Context context) {
        return DateFormat.getMediumDateFormat(context).format(getTimeStamp()) + " " + DateFormat.getTimeFormat(context).format(getTimeStamp());
    }

    public Date getTimeStamp() {
        return this.timeStamp;
    }

    public CallType getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the class and the fields that make up the hash. Duration, phoneNumber,
        // partnerName and phoneContact do not take part.
        if (obj == null || !Call.class.equals(obj.getClass()) || hashCode() != obj.hashCode()) {
            return false;
        }
        // The hash check above only rejects early; when the hashes match, this field-by-field
        // comparison decides equality.
        Call other = (Call) obj;
        return this.type == other.type && this.timeStamp.equals(other.timeStamp) && this.called.equals(other.called) && this.caller.equals(other.caller) && this.internNumber.equals(other.internNumber) && this.internPortName.equals(other.internPortName) && this.internPort.equals(other.internPort) && this.count == other.count && this.id == other.id && this.path.equals(other.path) && this.macA.equals(other.macA) && this.fromCloudMessage == other.fromCloudMessage;
    }

    public String getMacA() {
        return this.macA;
    }

    public long getId() {
        return this.id;
    }

    public boolean hasPath() {
        return !StringUtils.isEmpty(this.path);
    }

    /**
     * An empty or non-numeric port gives false instead of an exception.
     */
    public boolean isStatusFive() {
        try {
            if (Integer.parseInt(this.internPort) == 5) {
                return true;
            }
            return false;
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts from 17 * 31 = 527 and folds in each field as h * 31 + field hash. It uses the
        // same fields as equals, so equal calls hash alike.
        return ((((((((((((((((((((((this.type.hashCode() + 527) * 31) + this.timeStamp.hashCode()) * 31) + this.called.hashCode()) * 31) + this.caller.hashCode()) * 31) + this.internNumber.hashCode()) * 31) + this.internPortName.hashCode()) * 31) + this.internPort.hashCode()) * 31) + this.count) * 31) + Long.valueOf(this.id).hashCode()) * 31) + this.path.hashCode()) * 31) + this.macA.hashCode()) * 31) + Boolean.valueOf(this.fromCloudMessage).hashCode();
    }

    public boolean hasNoPartnerName() {
        return StringUtils.isEmpty(getPartnerName());
    }

    /**
     * True for port 6 or any port from 40 to 49 inclusive, so "42" gives true and "50" gives
     * false. Unparseable ports give false.
     */
    public boolean isStatusSpecial() {
        try {
            int parseInt = Integer.parseInt(this.internPort);
            if (parseInt == 6 || (parseInt >= 40 && parseInt <= 49)) {
                return true;
            }
            return false;
        } catch (NumberFormatException unused) {
            return false;
        }
    }

    public void setCalled(String called) {
        if (called == null) {
            called = "";
        }
        this.called = called;
    }

    public void setCaller(String caller) {
        if (caller == null) {
            caller = "";
        }
        this.caller = caller;
    }

    /**
     * Negative durations are stored as 0, so -5 becomes 0.
     */
    public void setDuration(int duration) {
        if (duration < 0) {
            duration = 0;
        }
        this.duration = duration;
    }

    public void setInternNumber(String internNumber) {
        if (internNumber == null) {
            internNumber = "";
        }
        this.internNumber = internNumber;
    }

    public void setInternPort(String internPort) {
        if (internPort == null) {
            internPort = "";
        }
        this.internPort = internPort;
    }

    public void setInternPortName(String internPortName) {
        if (internPortName == null) {
            internPortName = "";
        }
        this.internPortName = internPortName;
    }

    public void setFromCloudMessage(boolean fromCloudMessage) {
        this.fromCloudMessage = fromCloudMessage;
    }

    public void setMacA(String macA) {
        this.macA = macA;
    }

    /**
     * Unlike the other string setters, this keeps null; getPartnerName turns it into an empty
     * string when read.
     */
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPath(String path) {
        if (path == null) {
            path = "";
        }
        this.path = path;
    }

    @Override
    public String toString() {
        return "Call{type=" + this.type + ", timeStamp=" + this.timeStamp + ", called='" + this.called + '\'' + ", caller='" + this.caller + '\'' + ", partnerName='" + this.partnerName + '\'' + ", internNumber='" + this.internNumber + '\'' + ", internPortName='" + this.internPortName + '\'' + ", internPort='" + this.internPort + '\'' + ", id=" + this.id + ", count=" + this.count + ", duration=" + this.duration + ", path='" + this.path + '\'' + ", macA='" + this.macA + '\'' + ", isFromCloudMessage=" + this.fromCloudMessage + ", phoneContact=" + this.phoneContact + "} " + super.toString();
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        this.phoneContact = phoneContact;
    }

    /**
     * A null date becomes epoch zero, the same value the default constructor uses.
     */
    public void setTimeStamp(Date date) {
        if (date == null) {
            date = new Date(0);
        }
        this.timeStamp = date;
    }

    public void setType(CallType callType) {
        if (callType == null) {
            callType = CallType.UNSPECIFIED;
        }
        this.type = callType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must match the Parcel constructor field for field, so a new field has
        // to go in the same place in both.
        CallType callType = this.type;
        // -1 marks a missing type or time stamp
        parcel.writeInt(callType == null ? -1 : callType.ordinal());
        // A real time stamp of -1 ms is written the same way as a missing one and is read back as
        // null.
        Date date = this.timeStamp;
        long time = -1;
        if (date != null) {
            time = date.getTime();
        }
        parcel.writeLong(time);
        parcel.writeString(this.called);
        parcel.writeString(this.caller);
        parcel.writeString(this.partnerName);
        parcel.writeString(this.internNumber);
        parcel.writeString(this.phoneNumber);
        parcel.writeString(this.internPortName);
        parcel.writeString(this.internPort);
        parcel.writeLong(this.id);
        parcel.writeInt(this.count);
        parcel.writeInt(this.duration);
        parcel.writeString(this.path);
        parcel.writeString(this.macA);
        parcel.writeByte(this.fromCloudMessage ? (byte) 1 : 0);
        // Written with the caller's flags and read back with PhoneContact's class loader.
        parcel.writeParcelable(this.phoneContact, flags);
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stores the arguments as given, including nulls; the default values set first are overwritten
     * below.
     */
    public Call(CallType type, Date timeStamp, String called, String caller, String partnerName, String internNumber, String phoneNumber, String internPortName, String internPort, long id, int count, int duration, String path, String macA, boolean fromCloudMessage) {
        this.count = 0;
        this.duration = 0;
        this.path = "";
        this.fromCloudMessage = false;
        this.type = type;
        this.timeStamp = timeStamp;
        this.called = called;
        this.caller = caller;
        this.partnerName = partnerName;
        this.internNumber = internNumber;
        this.phoneNumber = phoneNumber;
        this.internPortName = internPortName;
        this.internPort = internPort;
        this.id = id;
        this.count = count;
        this.duration = duration;
        this.path = path;
        this.macA = macA;
        this.fromCloudMessage = fromCloudMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the write order. A -1 restores a null type or time stamp, and any other int selects
     * the CallType by ordinal.
     */
    protected Call(Parcel parcel) {
        this.count = 0;
        this.duration = 0;
        this.path = "";
        this.fromCloudMessage = false;
        int readInt = parcel.readInt();
        this.type = readInt == -1 ? null : CallType.values()[readInt];
        long readLong = parcel.readLong();
        this.timeStamp = readLong != -1 ? new Date(readLong) : null;
        this.called = parcel.readString();
        this.caller = parcel.readString();
        this.partnerName = parcel.readString();
        this.internNumber = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.internPortName = parcel.readString();
        this.internPort = parcel.readString();
        this.id = parcel.readLong();
        this.count = parcel.readInt();
        this.duration = parcel.readInt();
        this.path = parcel.readString();
        this.macA = parcel.readString();
        this.fromCloudMessage = parcel.readByte() != 0;
        this.phoneContact = (PhoneContact) parcel.readParcelable(PhoneContact.class.getClassLoader());
    }
}
