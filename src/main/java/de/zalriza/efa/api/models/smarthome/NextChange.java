package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The next scheduled change of a thermostat: when (seconds since 1970) and to which temperature.
 */
@Root(name = "nextchange", strict = false)
public class NextChange {

    @Element(name = "endperiod", required = false)
    private int endPeriod;

    @Element(name = "tchange", required = false)
    private int temperatureChange;

    public int getEndPeriod() {
        return endPeriod;
    }

    public int getTemperatureChange() {
        return temperatureChange;
    }
}
