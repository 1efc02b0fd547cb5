/*
 * Reads the optional identifier attribute of a trigger element, ignoring any other attributes or
 * children.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A trigger (routine) that applies a template.
 */
@Root(name = "trigger", strict = false)
public class SmartHomeTemplateTrigger {

    /**
     * Stays null when the element has no identifier attribute.
     */
    @Attribute(name = "identifier", required = false)
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
