/*
 * Bundles devices, groups and templates together with a version number and the macA they belong
 * to. fromEfaList converts an API list and an optional template list element by element through
 * each model's factory method, passing macA on to every template. The parcel form carries the
 * three lists and the version. They are read back into the lists that the field initializers
 * create.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.efa.api.models.smarthome.SmartHomeTemplateList;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeList implements Parcelable {

    /**
     * Starts as an empty list so that fromEfaList can add to it and the Parcel constructor can
     * read into it. The five-argument constructor and setGroups replace these lists and may set
     * null, which hasGroups and hasTemplates guard against.
     */
    private List<SmartHomeDevice> devices = new ArrayList<>();

    private List<SmartHomeGroup> groups = new ArrayList<>();
    private List<SmartHomeTemplate> templates = new ArrayList<>();
    private int version;

    private String macA;

    public static SmartHomeList fromEfaList(de.zalriza.efa.api.models.smarthome.SmartHomeList apiList,
                                            SmartHomeTemplateList apiTemplateList, String macA) {
        // A null API list yields null. A null template list, or one whose template collection is
        // null, simply leaves templates empty.
        if (apiList == null) {
            return null;
        }

        SmartHomeList deviceList = new SmartHomeList();

        deviceList.version = apiList.getVersion();

        for (de.zalriza.efa.api.models.smarthome.SmartHomeDevice apiSmartHomeDevice : apiList.getDevices()) {
            // fromEfaDevice returns null for a null entry, and that null is still added, so the
            // list keeps the API list's length.
            SmartHomeDevice smartHomeDevice = SmartHomeDevice.fromEfaDevice(apiSmartHomeDevice);
            deviceList.devices.add(smartHomeDevice);
        }
        for (de.zalriza.efa.api.models.smarthome.SmartHomeGroup apiSmartHomeGroup : apiList.getGroups()) {
            SmartHomeGroup smartHomeGroup = SmartHomeGroup.fromEfaGroup(apiSmartHomeGroup);
            deviceList.groups.add(smartHomeGroup);
        }
        if (apiTemplateList != null) {
            List<de.zalriza.efa.api.models.smarthome.SmartHomeTemplate> templateList = apiTemplateList.getTemplates();
            if (templateList != null) {

                for (de.zalriza.efa.api.models.smarthome.SmartHomeTemplate apiTemplate : templateList) {
                    // Every template receives the same macA that was passed to this method.
                    deviceList.templates.add(SmartHomeTemplate.fromApi(apiTemplate, macA));
                }
            }
        }

        deviceList.macA = macA;

        return deviceList;
    }

    public List<SmartHomeDevice> getDevices() {
        return devices;
    }

    public List<SmartHomeGroup> getGroups() {
        return groups;
    }

    public String getMacA() {
        return macA;
    }

    public List<SmartHomeTemplate> getTemplates() {
        return templates;
    }

    public SmartHomeList() {

    }

    public SmartHomeList(List<SmartHomeDevice> devices, List<SmartHomeGroup> groups, List<SmartHomeTemplate> templates,
                         Integer version, String macA) {
        this.devices = devices;
        this.groups = groups;
        this.templates = templates;
        this.version = version;
        this.macA = macA;
    }

    public boolean hasGroups() {
        return groups != null && !groups.isEmpty();
    }

    public boolean hasTemplates() {
        return templates != null && !templates.isEmpty();
    }

    public void setGroups(List<SmartHomeGroup> groups) {
        this.groups = groups;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order is devices, groups, templates, version, and the Parcel constructor reads the same
     * sequence.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.devices);
        dest.writeTypedList(this.groups);
        dest.writeTypedList(this.templates);
        dest.writeInt(this.version);
    }

    private SmartHomeList(Parcel in) {
        // readTypedList fills the existing list in place. This works because the field
        // initializers have already created the ArrayLists before this body runs.
        in.readTypedList(this.devices, SmartHomeDevice.CREATOR);
        in.readTypedList(this.groups, SmartHomeGroup.CREATOR);
        in.readTypedList(this.templates, SmartHomeTemplate.CREATOR);
        this.version = in.readInt();
    }

    public static final Creator<SmartHomeList> CREATOR = new Creator<SmartHomeList>() {
        @Override public SmartHomeList createFromParcel(Parcel source) {
            return new SmartHomeList(source);
        }

        @Override public SmartHomeList[] newArray(int size) {
            return new SmartHomeList[size];
        }
    };

    @Override public String toString() {
        return "SmartHomeDeviceList{" +
                "devices=" + devices +
                ", groups=" + groups +
                ", version=" + version +
                ", templates=" + templates +
                ", macA=" + macA +
                '}';
    }
}
