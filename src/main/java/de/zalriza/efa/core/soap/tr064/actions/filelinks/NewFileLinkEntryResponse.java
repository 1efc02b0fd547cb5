/*
 * Reads the NewID of a newly created file link and ignores other elements.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NewFilelinkEntryResponse", strict = false)
public class NewFileLinkEntryResponse
{
	@Element(name = "NewID")
	private String id;

	public String getId()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return "NewFileLinkEntryResponse{" + "id='" + id + '\'' + '}';
	}
}
