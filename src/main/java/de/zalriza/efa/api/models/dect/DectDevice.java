/*
 * Holds one DECT device record, either read from XML through Simple XML annotations or built with
 * the public constructor. It exposes the raw integer flags as booleans, the status text as an
 * UpdateState, and the id as a device type.
 */
package de.zalriza.efa.api.models.dect;

import de.zalriza.efa.api.models.UpdateState;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * DECT device model
 */
@Root(name = "DectDevice", strict = false)
public class DectDevice {

    /**
     * This element is optional, so the id stays 0 when NewID is absent, and getDeviceType derives
     * the type from whatever value is here.
     */
    @Element(name = "NewID", required = false)
    private int id;

    /**
     * This element is required, unlike most here; it is stored as an int and converted only in
     * isActive through BoolIntConverter.
     */
    @Element(name = "NewActive")
    private int active;

    @Element(name = "NewName", required = false)
    private String name;

    @Element(name = "NewModel", required = false)
    private String model;

    /**
     * This element is also required; it is stored raw and converted on each isUpdateAvailable
     * call.
     */
    @Element(name = "NewUpdateAvailable")
    private int updateAvailable;

    /**
     * Raw status text that getUpdateState passes to UpdateState.get on every call, so nothing is
     * cached.
     */
    @Element(name = "NewUpdateSuccessful", required = false)
    private String updateStatus;

    /**
     * Only toString reads this field; no getter exposes it.
     */
    @Element(name = "NewUpdateInfo", required = false)
    private String updateInfo;

    /**
     * No-argument constructor for the XML deserializer, which fills the annotated fields itself.
     */
    private DectDevice() {
    }

    public DectDevice(int id, int active, String name, String model, int updateAvailable, String updateStatus, String updateInfo) {
        this.id = id;
        this.active = active;
        this.name = name;
        this.model = model;
        this.updateAvailable = updateAvailable;
        this.updateStatus = updateStatus;
        this.updateInfo = updateInfo;
    }

    public DectDeviceType getDeviceType() {
        return DectDeviceType.Companion.typeFromId(this.id);
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public UpdateState getUpdateState() {
        return UpdateState.get(updateStatus);
    }

    public boolean isActive() {
        return BoolIntConverter.intToBoolean(this.active);
    }

    public boolean isUpdateAvailable() {
        return BoolIntConverter.intToBoolean(this.updateAvailable);
    }

    @Override
    public String toString() {
        return "DectDevice{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", updateStatus='" + updateStatus + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                ", active=" + active +
                ", updateAvailable=" + updateAvailable +
                '}';
    }
}
