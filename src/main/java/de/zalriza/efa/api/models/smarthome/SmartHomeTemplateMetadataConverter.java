package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Reads a template's metadata element, whose text is a JSON document, as it stands.
 */
public class SmartHomeTemplateMetadataConverter implements Converter<SmartHomeTemplateMetadata> {

    @Override
    public SmartHomeTemplateMetadata read(InputNode node) throws Exception {
        return new SmartHomeTemplateMetadata(node.getValue());
    }

    @Override
    public void write(OutputNode node, SmartHomeTemplateMetadata value) {
        node.setValue(value.getJson());
    }
}
