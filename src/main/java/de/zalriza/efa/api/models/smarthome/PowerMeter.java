package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;

/**
 * Readings of the <code>&lt;powermeter&gt;</code> element of a smart home device.
 */
@Element
public class PowerMeter {

    /**
     * Missing readings stay 0, the same as a measured zero.
     */
    @Element(required = false)
    private int energy;
    
    @Element(required = false)
    private int power;

    @Element(required = false)
    private int voltage;

    public int getEnergy() {
        return energy;
    }

    public int getPower() {
        return power;
    }
}
