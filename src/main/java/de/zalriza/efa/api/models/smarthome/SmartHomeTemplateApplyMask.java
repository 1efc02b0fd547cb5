package de.zalriza.efa.api.models.smarthome;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What a template sets on its devices: the names of the settings it applies (hkr_summer,
 * relay_manual, ...), one empty element each.
 */
@Root(name = "applymask", strict = false)
public class SmartHomeTemplateApplyMask {

    @ElementList(inline = true, entry = "mask", required = false)
    private List<String> masks;

    public List<String> getMasks() {
        return masks;
    }
}
