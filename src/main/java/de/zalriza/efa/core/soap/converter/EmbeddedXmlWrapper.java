package de.zalriza.efa.core.soap.converter;

import java.io.StringWriter;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Writes an object as an XML document embedded as text in its element (TR-064 arguments such as
 * a phone book entry carry a whole XML document as their value). Used with @Convert.
 */
public class EmbeddedXmlWrapper implements Converter<Object> {

    @Override
    public Object read(InputNode node) throws Exception {
        // Only requests embed documents this way; responses keep the embedded text as a string.
        throw new UnsupportedOperationException("embedded documents are only written");
    }

    @Override
    public void write(OutputNode node, Object value) throws Exception {
        StringWriter writer = new StringWriter();
        new Persister().write(value, writer);
        node.setValue(writer.toString());
    }
}
