/*
 * Turns an applymask element into the list of its child element names and back, using a custom
 * converter instead of field annotations. The converter walks the children in document order and
 * keeps duplicates.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * What a template sets on its devices: one empty element per setting it applies (hkr_summer,
 * relay_manual, ...), read as the list of their names (with AnnotationStrategy).
 */
@Root(name = "applymask", strict = false)
@Convert(SmartHomeTemplateApplyMask.MaskConverter.class)
public class SmartHomeTemplateApplyMask {

    private final List<String> masks;

    public SmartHomeTemplateApplyMask(List<String> masks) {
        this.masks = masks;
    }

    public List<String> getMasks() {
        return masks == null ? Collections.emptyList() : masks;
    }

    public static class MaskConverter implements Converter<SmartHomeTemplateApplyMask> {
        @Override
        public SmartHomeTemplateApplyMask read(InputNode node) throws Exception {
            List<String> masks = new ArrayList<>();
            // getNext returns the next child, or null after the last one, so an empty applymask
            // gives an empty list.
            for (InputNode child = node.getNext(); child != null; child = node.getNext()) {
                masks.add(child.getName());
                // Skips whatever the child contains, so the next getNext reaches its next sibling
                // and not a nested element.
                child.skip();
            }
            return new SmartHomeTemplateApplyMask(masks);
        }

        @Override
        public void write(OutputNode node, SmartHomeTemplateApplyMask value) throws Exception {
            for (String mask : value.getMasks()) {
                // Each name becomes an empty child element, and commit writes it out before the
                // next one is created.
                node.getChild(mask).commit();
            }
        }
    }
}
