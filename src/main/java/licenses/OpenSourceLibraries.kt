/*
 * Simple XML root mapping for a libraries element, whose inline library entries fill
 * librariesList.
 */
package licenses

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "libraries")
public class OpenSourceLibraries(
    @field:ElementList(entry = "library", inline = true, required = true) var librariesList: List<OpenSourceLibrary>? = null
)
