/*
 * Reads the required NewNumberOfEntries count of file links, which callers can use to bound a loop
 * over the index-based entry requests. Extra elements are ignored.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetNumberOfFilelinkEntriesResponse", strict = false)
public class GetNumberOfFileLinkEntriesResponse
{
	@Element(name = "NewNumberOfEntries")
	private int numberOfEntries;

	public int getNumberOfEntries()
	{
		return numberOfEntries;
	}

	@Override
	public String toString()
	{
		return "GetNumberOfFileLinkEntriesResponse{" + "numberOfEntries=" + numberOfEntries + '}';
	}
}
