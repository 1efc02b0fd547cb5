package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The relative humidity a sensor measures, in percent.
 */
@Root(name = "humidity", strict = false)
public class Humidity {

    @Element(name = "rel_humidity", required = false)
    private int relativeHumidity;

    public int getRelativeHumidity() {
        return relativeHumidity;
    }
}
