/*
 * Request body naming the file link to delete by its NewID string.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DeleteFilelinkEntry")
public class DeleteFileLinkEntry
{
	@Element(name = "NewID")
	private String id;

	public DeleteFileLinkEntry(String id)
	{
		this.id = id;
	}
}
