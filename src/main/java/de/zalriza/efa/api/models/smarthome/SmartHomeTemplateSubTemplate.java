package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A template that a template applies in turn.
 */
@Root(name = "template", strict = false)
public class SmartHomeTemplateSubTemplate {

    @Attribute(name = "identifier", required = false)
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
