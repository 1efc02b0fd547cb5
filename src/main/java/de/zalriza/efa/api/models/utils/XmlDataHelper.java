package de.zalriza.efa.api.models.utils;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Writes a model as XML (for the log) and reads one from XML.
 */
public final class XmlDataHelper {

    private XmlDataHelper() {
    }

    /**
     * The model as an XML document, or its toString when it cannot be written.
     */
    public static String toXml(Object model) {
        StringWriter writer = new StringWriter();
        try {
            new Persister().write(model, writer);
            return writer.toString();
        } catch (Exception e) {
            return String.valueOf(model);
        }
    }

    public static <T> T parse(String xml, Class<T> type, Serializer parser) throws Exception {
        return parser.read(type, xml, false);
    }
}
