/*
 * Request body that changes an existing link, named by NewID, to a new access count limit and
 * expiry in days. The link's path is not part of this request.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetFilelinkEntry")
public class SetFileLinkEntry
{
	@Element(name = "NewID")
	private String id;

	@Element(name = "NewAccessCountLimit")
	private int newAccessCountLimit;

	@Element(name = "NewExpire")
	private int newExpireDays;

	/**
	 * All three values are stored as given. The id should come from an earlier response, such as
	 * NewFileLinkEntryResponse.getId().
	 */
	public SetFileLinkEntry(String id, int newAccessCountLimit, int newExpireDays)
	{
		this.id = id;
		this.newAccessCountLimit = newAccessCountLimit;
		this.newExpireDays = newExpireDays;
	}

}
