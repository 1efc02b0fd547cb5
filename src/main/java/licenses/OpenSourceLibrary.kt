/*
 * Simple XML mapping for one library element: name and license are attributes, author and url are
 * required child elements, and description is optional.
 */
package licenses

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "library")
public data class OpenSourceLibrary(
    @field:Attribute var name: String? = null,
    @field:Attribute var license: String? = null,
    @field:Element var author: String? = null,
    @field:Element var url: String? = null,
    @field:Element(required = false) var description: String? = null
)
