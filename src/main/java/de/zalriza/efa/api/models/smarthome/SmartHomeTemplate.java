/*
 * Models one template element, parsed by Simple XML with unknown children ignored. The applymask
 * and name elements, the devices list and the functionbitmask, id and identifier attributes are
 * mandatory. Sub-templates, triggers, metadata and autocreate are optional. Metadata goes through
 * SmartHomeTemplateMetadataConverter via @Convert, which Simple XML applies only when its
 * Persister uses an AnnotationStrategy.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.List;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(name = "template", strict=false)
public class SmartHomeTemplate {
    
    @Element(name = "applymask")
    private SmartHomeTemplateApplyMask applyMask;
    
    
    @Attribute(name = "autocreate", required = false)
    private int autocreate;
    
    /**
     * Wrapped list, so its entries sit inside a devices element, unlike the inline lists of the
     * device list.
     */
    @ElementList(name = "devices")
    private List<SmartHomeTemplateDevice> devices;
    
    
    /**
     * Kept as a String here, whereas SmartHomeBase holds functionbitmask as an int.
     */
    @Attribute(name = "functionbitmask")
    private String functionBitmask;
    
    @Attribute(name = "id")
    private String id;
    
    
    @Attribute(name = "identifier")
    private String identifier;
    
    // Metadata is parsed by a dedicated converter
    @Element(name = "metadata", required = false)
    @Convert(SmartHomeTemplateMetadataConverter.class)
    private SmartHomeTemplateMetadata metadata;

    @Element(name = "name")
    private String name;

    @ElementList(name = "sub_templates", required = false)
    private List<SmartHomeTemplateSubTemplate> subTemplates;
    
    @ElementList(name = "triggers", required = false)
    private List<SmartHomeTemplateTrigger> triggers;

    public SmartHomeTemplateApplyMask getApplyMask() {
        return applyMask; 
    }
    
    /**
     * Converts autocreate through BoolIntConverter; when the attribute is absent, the value
     * converted is 0.
     */
    public Boolean isAutocreate() {
        return BoolIntConverter.intToBoolean(this.autocreate);
    }

    public List<SmartHomeTemplateDevice> getDevices() {
        return devices;
    }

    public String getIdentifier() {
        return identifier;
    }

    public SmartHomeTemplateMetadata getMetadata() {
        return metadata;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the parsed lists as they are, with no empty-list fallback, so the optional
     * sub-templates and triggers can come back null.
     */
    public List<SmartHomeTemplateSubTemplate> getSubTemplates() {
        return subTemplates;
    }

    public List<SmartHomeTemplateTrigger> getTriggers() {
        return triggers;
    }
}
