/*
 * Shared base model, extended by SmartHomeGroup, for entries of the device list read by Simple
 * XML. The id, identifier, fwversion, manufacturer, productname and functionbitmask attributes and
 * the present element lack required=false. Simple XML therefore treats them as mandatory, and an
 * entry missing any of them fails to parse. Every other child is optional and, being a reference
 * type, stays null when absent. Getters expose only a subset of the parsed values.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(required = false)
public abstract class  SmartHomeBase {

    @Element(name="alert", required = false)
    private Alert alert;
    
    /**
     * An Integer, so an entry without a battery element reads as null rather than 0.
     */
    @Element(name="battery", required = false)
    private Integer battery; 
    
    
    /**
     * Inline list, so button elements sit directly inside the entry with no wrapper element; the
     * field stays null when the entry has none.
     */
    @ElementList(inline=true, name="button", required = false)
    private List<Button> buttons;

    
    @Element(name="colorcontrol", required = false)
    private ColorControl colorControl;
    
    @Element(name = "etsiunitinfo", required = false)
    private EtsiUnitInfo etsiUnitInfo;
    
    
    @Attribute(name = "fwversion")
    private String firmwareVersion;
    
    
    /**
     * Kept as the raw integer bitmask from the attribute, with no decoding here.
     */
    @Attribute(name = "functionbitmask")
    private int functionBitmask;
    
    @Element(name = "hkr", required=false)
    private Hkr hkr;

    
    @Attribute(name = "id")
    private int id;
    
    @Attribute(name = "identifier")
    private String identifier;

    /**
     * A second optional Integer, separate from battery, that is null when batterylow is missing.
     */
    @Element(name = "batterylow", required = false)
    private Integer isBatteryLow;

    @Attribute(name = "manufacturer")
    private String manufacturer;
    
    @Element(name = "name", required = false)
    private String name;
    
   

    /**
     * An element, not an attribute, even though it is one of the mandatory values.
     */
    @Element(name = "present")
    private int present;
    
    @Attribute(name = "productname")
    private String productName;
    
    @Element(name = "powermeter", required = false)
    private PowerMeter powerMeter;
    
    @Element(name = "simpleonoff", required = false)
    private SimpleOnOff simpleOnOff;
             
    /**
     * Named smartHomeSwitch because switch is a Java keyword; the XML element name is still
     * switch.
     */
    @Element(name = "switch", required = false)
    private Switch smartHomeSwitch;
    
   
    @Element(name = "temperature", required = false)
    private Temperature temperature;
    

    @Element(name = "humidity", required = false)
    private Humidity humidity;
    
    @Element(name = "levelcontrol", required = false)
    private LevelControl levelControl;
    
    
    public EtsiUnitInfo getEtsiUnitInfo() {
        return etsiUnitInfo;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }
    
    public Hkr getHkr() {
        return this.hkr;
    }

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }
    
    public String getManufacturer() {
        return manufacturer;
    }
    
    public String getName() {
        return name;
    }
    

    public PowerMeter getPowerMeter() {
        return powerMeter;
    }

    public int getPresent() {
        return present;
    }

    public String getProductName() {
        return productName;
    }

    public Switch getSmartHomeSwitch() {
        return smartHomeSwitch;
    }

    public Temperature getTemperature() {
        return temperature;
    }
    
}
