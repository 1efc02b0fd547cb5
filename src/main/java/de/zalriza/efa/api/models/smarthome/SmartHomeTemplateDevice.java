/*
 * Maps a template's device entry to its identifier attribute, which stays null when absent.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A device a template applies to.
 */
@Root(name = "device", strict = false)
public class SmartHomeTemplateDevice {

    @Attribute(name = "identifier", required = false)
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
