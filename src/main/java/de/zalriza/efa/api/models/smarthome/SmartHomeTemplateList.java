/*
 * Maps the template list document. Because the list is inline, each template element directly
 * under the root becomes one entry.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The box's smart home templates (its template list document).
 */
@Root(name = "templatelist", strict = false)
public class SmartHomeTemplateList {

    @ElementList(entry = "template", inline = true, required = false)
    private List<SmartHomeTemplate> templates;

    /**
     * 0 when the attribute is absent.
     */
    @Attribute(name = "version", required = false)
    private int version;

    public List<SmartHomeTemplate> getTemplates() {
        // When the list is missing, this returns an immutable empty list that is not stored in the
        // field.
        return templates == null ? Collections.emptyList() : templates;
    }

    public int getVersion() {
        return version;
    }
}
