package xml

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

/**
 * The XML parser of the box's models.
 */
object XmlParserProvider {
    fun getParser(): Serializer = Persister()
}
