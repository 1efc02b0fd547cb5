/*
 * Reads one DECT device Item from the device list XML into fields, then converts it into the
 * DectDevice model. Unknown elements are skipped because strict is false.
 */
package de.zalriza.efa.core.soap.tr064.actions.dect;

import de.zalriza.efa.api.models.dect.DectDevice;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DectDevice", strict = false)
public class DectDeviceB {
    /**
     * Optional: when Id is absent the field keeps the int default 0.
     */
    @Element(name = "Id", required = false)
    private int id;
    /**
     * Active and UpdateAvailable are required, so an item that lacks either one fails to read.
     */
    @Element(name = "Active")
    private int isActive;
    @Element(name = "Name", required = false)
    private String name;
    @Element(name = "Model", required = false)
    private String model;
    @Element(name = "UpdateAvailable")
    private int isUpdateAvailable;
    @Element(name = "UpdateSuccessful", required = false)
    private String updateStatus;
    @Element(name = "UpdateInfo", required = false)
    private String updateInfo;

    /**
     * The XML reader needs this no-argument constructor to create the object before it fills the
     * fields.
     */
    public DectDeviceB() {
    }

    /**
     * Passes the int flags and strings through unchanged. Optional strings that were absent arrive
     * as null.
     */
    public DectDevice toDectDevice() {
        return new DectDevice(id, isActive, name, model, isUpdateAvailable, updateStatus, updateInfo);
    }

    @Override
    public String toString() {
        return "DectDeviceB{" +
                "id=" + id +
                ", isActive=" + isActive +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", isUpdateAvailable=" + isUpdateAvailable +
                ", updateStatus='" + updateStatus + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                '}';
    }
}
