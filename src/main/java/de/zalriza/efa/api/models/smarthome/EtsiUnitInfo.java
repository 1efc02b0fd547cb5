/*
 * Holds a device's optional etsiunitinfo values, parsed by Simple XML and exposed read-only;
 * absent elements leave the ints at 0 and interfaces at null.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;

public class EtsiUnitInfo {

    
    @Element(name="etsideviceid", required = false)
    private int etsiDeviceId;
    
    @Element(name="interfaces", required = false)
    private String interfaces;
    
    @Element(name="unittype", required=false)
    private int unitType;

    public int getEtsiDeviceId() {
        return etsiDeviceId;
    }

    public String getInterfaces() {
        return interfaces;
    }

    public int getUnitType() {
        return unitType;
    }
    
    
}
