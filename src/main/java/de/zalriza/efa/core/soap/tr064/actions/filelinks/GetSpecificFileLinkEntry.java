/*
 * Request body that looks up one file link by its NewID string instead of by index.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSpecificFilelinkEntry")
public class GetSpecificFileLinkEntry
{
	@Element(name = "NewID")
	private String id;

	public GetSpecificFileLinkEntry(String id)
	{
		this.id = id;
	}
}
