/*
 * Holds a smart-home template as a list item. fromApi builds one from an API template: it parses
 * the numeric id and function bitmask and copies the device names and six apply-mask flags.
 * writeToParcel and the Parcel constructor flatten and rebuild the same state after the base
 * class's fields. A child list, set separately through setChildren, decides hasSwitch and hasHkr
 * by its first entry.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import de.zalriza.efa.api.models.smarthome.SmartHomeTemplateApplyMask;
import de.zalriza.efa.api.models.smarthome.SmartHomeTemplateDevice;

import java.util.ArrayList;
import java.util.List;

public class SmartHomeTemplate extends SmartHomeBase {
    public static final Parcelable.Creator<SmartHomeTemplate> CREATOR = new Parcelable.Creator<SmartHomeTemplate>() {
        @Override
        public SmartHomeTemplate createFromParcel(Parcel parcel) {
            return new SmartHomeTemplate(parcel);
        }

        @Override
        public SmartHomeTemplate[] newArray(int size) {
            return new SmartHomeTemplate[size];
        }
    };
    /**
     * Starts empty and stays non-null through setChildren, so hasSwitch and hasHkr can call
     * isEmpty directly. It is not written to the parcel, so a restored template begins with this
     * empty list.
     */
    private List<SmartHomeBase> children = new ArrayList<>();
    /**
     * Filled by fromApi or setDeviceNames. It stays null on a template made with the no-argument
     * constructor until one of those sets it.
     */
    private List<String> deviceNames;
    private boolean maskFlagA;
    private boolean maskFlagB;
    private boolean maskFlagC;
    private boolean maskFlagD;
    private boolean maskFlagE;
    private boolean maskFlagF;

    public SmartHomeTemplate() {
    }

    /**
     * Copies the flags in the same B, C, A, D, F, E order that the parcel uses.
     */
    private static void copyMaskFlags(SmartHomeTemplateApplyMask smartHomeTemplateApplyMask, SmartHomeTemplate smartHomeTemplate) {
        smartHomeTemplate.maskFlagB = smartHomeTemplateApplyMask.isFlagB();
        smartHomeTemplate.maskFlagC = smartHomeTemplateApplyMask.isFlagC();
        smartHomeTemplate.maskFlagA = smartHomeTemplateApplyMask.isFlagA();
        smartHomeTemplate.maskFlagD = smartHomeTemplateApplyMask.isFlagD();
        smartHomeTemplate.maskFlagF = smartHomeTemplateApplyMask.isFlagF();
        smartHomeTemplate.maskFlagE = smartHomeTemplateApplyMask.isFlagE();
    }

    /**
     * Keeps the API order and any duplicate names; an empty device list yields an empty name list.
     */
    private static List<String> toDeviceNames(List<SmartHomeTemplateDevice> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (SmartHomeTemplateDevice smartHomeTemplateDevice : list) {
            arrayList.add(smartHomeTemplateDevice.getName());
        }
        return arrayList;
    }

    /**
     * Sets the inherited base fields first, then the template's own. Integer.parseInt throws
     * NumberFormatException when the id or bitmask is not a plain decimal integer, so "12" gives
     * 12 but "0x1F" fails and no template is returned.
     */
    public static SmartHomeTemplate fromApi(de.zalriza.efa.api.models.smarthome.SmartHomeTemplate apiTemplate, String macA) {
        SmartHomeTemplate template = new SmartHomeTemplate();
        template.identifier = apiTemplate.getIdentifier();
        template.id = Integer.parseInt(apiTemplate.getId());
        template.functionBitmask = Integer.parseInt(apiTemplate.getFunctionBitmask());
        template.name = apiTemplate.getName();
        template.deviceNames = toDeviceNames(apiTemplate.getDevices());
        copyMaskFlags(apiTemplate.getApplyMask(), template);
        template.macA = macA;
        return template;
    }

    @Override
    public int getItemType() {
        return 200;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getMaskFlagA() {
        return this.maskFlagA;
    }

    public boolean getMaskFlagB() {
        return this.maskFlagB;
    }

    public boolean getMaskFlagC() {
        return this.maskFlagC;
    }

    public boolean getMaskFlagD() {
        return this.maskFlagD;
    }

    public boolean getMaskFlagE() {
        return this.maskFlagE;
    }

    public boolean getMaskFlagF() {
        return this.maskFlagF;
    }

    public void setDeviceNames(List<String> list) {
        this.deviceNames = list;
    }

    public void setMaskFlagA(boolean value) {
        this.maskFlagA = value;
    }

    public void setMaskFlagB(boolean value) {
        this.maskFlagB = value;
    }

    public void setMaskFlagC(boolean value) {
        this.maskFlagC = value;
    }

    public void setMaskFlagD(boolean value) {
        this.maskFlagD = value;
    }

    /**
     * A null argument is replaced by a new empty list. Any other list is stored by reference, so
     * later changes to it show up in this template.
     */
    public void setChildren(List<SmartHomeBase> list) {
        this.children = list == null ? new ArrayList<>() : list;
    }

    public void setMaskFlagE(boolean value) {
        this.maskFlagE = value;
    }

    public void setMaskFlagF(boolean value) {
        this.maskFlagF = value;
    }

    // Delegates to the first child, if any
    @Override
    public boolean hasSwitch() {
        return !this.children.isEmpty() && this.children.get(0).hasSwitch();
    }

    /**
     * Like hasSwitch, this is false when there are no children.
     */
    @Override
    public boolean hasHkr() {
        return !this.children.isEmpty() && this.children.get(0).hasHkr();
    }

    public List<String> getDeviceNames() {
        return this.deviceNames;
    }

    /**
     * The base fields come first, then the names and one byte per flag. The Parcel constructor
     * must read in exactly this order, or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringList(this.deviceNames);
        parcel.writeByte(this.maskFlagB ? (byte) 1 : 0);
        parcel.writeByte(this.maskFlagC ? (byte) 1 : 0);
        parcel.writeByte(this.maskFlagA ? (byte) 1 : 0);
        parcel.writeByte(this.maskFlagD ? (byte) 1 : 0);
        parcel.writeByte(this.maskFlagF ? (byte) 1 : 0);
        parcel.writeByte(this.maskFlagE ? (byte) 1 : 0);
    }

    public List<SmartHomeBase> getChildren() {
        return this.children;
    }

    /**
     * Reads the base state through super, then the names and the flags in the write order; any
     * nonzero byte means true.
     */
    protected SmartHomeTemplate(Parcel parcel) {
        super(parcel);
        this.deviceNames = parcel.createStringArrayList();
        this.maskFlagB = parcel.readByte() != 0;
        this.maskFlagC = parcel.readByte() != 0;
        this.maskFlagA = parcel.readByte() != 0;
        this.maskFlagD = parcel.readByte() != 0;
        this.maskFlagF = parcel.readByte() != 0;
        this.maskFlagE = parcel.readByte() != 0;
    }
}
