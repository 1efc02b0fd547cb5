/*
 * Read-only model of a device's hkr element, filled by Simple XML from optional child elements.
 * Absent int elements read as 0, while the Integer fields stay null. Because the target
 * temperature is an Integer, callers can tell a missing target from a zero one. The open-window
 * flag is the one value offered as a boolean, converted from its integer form through
 * BoolIntConverter.
 */
package de.zalriza.efa.api.models.smarthome;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;

public class Hkr {
    
    @Element(name="batterylow", required=false)
    private int batteryLow;

    @Element(name="devicelock", required = false)
    private int deviceLock;
    

    @Element(name="errorcode", required = false)
    private int errorcode;
    
    @Element(name="lock", required = false)
    private int lock;
    
    /**
     * Nested element mapped to its own NextChange model; it is null when the hkr element has no
     * nextchange child.
     */
    @Element(name="nextchange", required = false)
    private NextChange nextChange;
    
    @Element(name="tist", required = false)
    private int temperature;
    
    /**
     * Comfort temperature configured for this HKR device.
     */
    @Element(name="komfort", required = false)
    private int temperatureComfort;
    

    @Element(name="absenk", required = false)
    private int temperatureEnergySave;
    
    /**
     * Declared as Integer rather than int, so an absent tsoll element gives null instead of 0.
     */
    @Element(name="tsoll", required = false)
    private Integer temperatureTarget;
    
    @Element(name="boostactive", required = false)
    private int boostActive;
    
    @Element(name="boostactiveendtime", required = false)
    private int boostActiveEndTime;
    
    @Element(name="windowopenactiv", required = false)
    private int openWindowDetected;
    
    @Element(name="windowopenactiveendtime", required = false)
    private int openWindowActiveEndTime;
    
    /**
     * These Integer flags stay null when their elements are absent, unlike the int flags above,
     * which fall back to 0.
     */
    @Element(name="summeractive", required = false)
    private Integer summerConfigActive;
    
    @Element(name="holidayactive", required = false)
    private Integer holidayConfigActive;
    
    @Element(name="adaptiveHeatingActive", required = false)
    private Integer adaptiveHeatingEnabled;

    @Element(name="adaptiveHeatingRunning", required = false)
    private Integer adaptiveHeatingRunning;
    
    
    public int getBatteryLow() {
        return batteryLow;
    }

    public int getDeviceLock() {
        return deviceLock;
    }
    
    public int getErrorcode() {
        return errorcode;
    }

    public int getLock() {
        return lock;
    }

    public NextChange getNextChange() {
        return nextChange;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureComfort() {
        return temperatureComfort;
    }

    public int getTemperatureEnergySave() {
        return temperatureEnergySave;
    }

    public Integer getTemperatureTarget() {
        return temperatureTarget;
    }
    
    
    /**
     * Passes the raw windowopenactiv value to BoolIntConverter; when the element is absent, the
     * value converted is 0.
     */
    public boolean isOpenWindowDetected() {
        return BoolIntConverter.intToBoolean(openWindowDetected);
    }
    
}
