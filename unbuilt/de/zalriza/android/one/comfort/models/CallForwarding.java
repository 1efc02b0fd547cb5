/*
 * Call-forwarding entry copied from a telephony Deflection, tagged with a macA value and a display
 * phonebook name, and parcelable between components. fromDeflection passes eight Deflection values
 * to the full constructor, and fromDeflectionWithMacA then sets macA on the result; phonebookName
 * and enableState are set separately. It keeps two enable fields: the int enable read through
 * isEnabled, and a Boolean enableState that can be true, false or null.
 */
package de.zalriza.android.one.comfort.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.efa.api.models.telephony.Deflection;

public class CallForwarding extends com.raizlabs.android.dbflow.structure.b_2 implements Parcelable {

    int id;
    String macA;
    int enable;
    String type;
    String number;
    String deflectionToNumber;
    String mode;
    String outGoing;
    String phonebookId;
    /**
     * The "" default applies under every constructor, so an entry built from a Deflection has an
     * empty, not null, phonebook name until setPhonebookName runs.
     */
    String phonebookName = "";
    Boolean enableState;

    public CallForwarding() {
    }

    public static CallForwarding fromDeflection(final Deflection deflection) {
        return new CallForwarding(deflection.getId(), deflection.getEnable(), deflection.getType(), deflection.getNumber(), deflection.getDeflectionToNumber(), deflection.getMode(), deflection.getOutgoing(), deflection.getPhonebookId());
    }

    public static CallForwarding fromDeflectionWithMacA(final Deflection deflection, final String macA) {
        CallForwarding callForwarding = fromDeflection(deflection);
        callForwarding.setMacA(macA);
        return callForwarding;
    }

    public String getDeflectionToNumber() {
        return deflectionToNumber;
    }

    public int getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getNumber() {
        return number;
    }

    public String getPhonebookName() {
        return phonebookName;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the value 1 counts as enabled; 0, 2 or any other int gives false.
     */
    public boolean isEnabled() {
        return enable == 1;
    }

    public Boolean getEnableState() {
        return enableState;
    }

    public void setDeflectionToNumber(final String deflectionToNumber) {
        this.deflectionToNumber = deflectionToNumber;
    }

    public void setEnable(final int state) {
        this.enable = state;
    }

    public void setMacA(final String macA) {
        this.macA = macA;
    }

    public void setEnableState(final Boolean enableState) {
        this.enableState = enableState;
    }

    public String getMacA() {
        return macA;
    }

    public void setPhonebookName(final String phonebookName) {
        this.phonebookName = phonebookName;
    }

    @Override
    public String toString() {
        return "CallForwarding{" +
                "id=" + id +
                ", macA='" + macA + '\'' +
                ", enable=" + enable +
                ", type='" + type + '\'' +
                ", number='" + number + '\'' +
                ", deflectionToNumber='" + deflectionToNumber + '\'' +
                ", mode='" + mode + '\'' +
                ", outGoing='" + outGoing + '\'' +
                ", phonebookId='" + phonebookId + '\'' +
                ", phonebookName='" + phonebookName + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.macA);
        dest.writeInt(this.enable);
        dest.writeString(this.type);
        dest.writeString(this.number);
        dest.writeString(this.deflectionToNumber);
        dest.writeString(this.mode);
        dest.writeString(this.outGoing);
        dest.writeString(this.phonebookId);
        dest.writeString(this.phonebookName);
        // Packs the three states of enableState into one byte: null as 0, true as 1 and false as
        // 2, so for example enableState = false is written as 2.
        dest.writeByte((byte) (this.enableState == null ? 0 : this.enableState ? 1 : 2));
    }

    /**
     * Does not touch macA, phonebookName or enableState, so they stay null, "" and null.
     */
    public CallForwarding(int id, int enable, String type, String number, String deflectionToNumber, String mode, String outGoing, String phonebookId) {
        this.id = id;
        this.enable = enable;
        this.type = type;
        this.number = number;
        this.deflectionToNumber = deflectionToNumber;
        this.mode = mode;
        this.outGoing = outGoing;
        this.phonebookId = phonebookId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so the two methods must change
     * together.
     */
    protected CallForwarding(Parcel in) {
        this.id = in.readInt();
        this.macA = in.readString();
        this.enable = in.readInt();
        this.type = in.readString();
        this.number = in.readString();
        this.deflectionToNumber = in.readString();
        this.mode = in.readString();
        this.outGoing = in.readString();
        this.phonebookId = in.readString();
        this.phonebookName = in.readString();
        // Decodes the byte: 0 gives null, 1 gives true, and any other value gives false, so the 2
        // written for false comes back as false.
        byte tmp = in.readByte();
        this.enableState = tmp == 0 ? null : tmp == 1;
    }

    /**
     * Public static field that Android looks up by name to rebuild entries from a parcel.
     */
    public static final Parcelable.Creator<CallForwarding> CREATOR = new Parcelable.Creator<CallForwarding>() {
        @Override
        public CallForwarding createFromParcel(Parcel source) {
            return new CallForwarding(source);
        }

        @Override
        public CallForwarding[] newArray(int size) {
            return new CallForwarding[size];
        }
    };
}
