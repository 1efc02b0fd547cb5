package licenses

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Name and license are attributes. Author and url must be present. Description may be absent.
 */
@Root(name = "library")
public data class OpenSourceLibrary(
    @Attribute var name: String? = null,
    @Attribute var license: String? = null,
    @Element var author: String? = null,
    @Element var url: String? = null,
    @Element(required = false) var description: String? = null
)
