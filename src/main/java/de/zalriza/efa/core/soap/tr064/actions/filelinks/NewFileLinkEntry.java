/*
 * Request body for creating a file link from a path, an access count limit and an expiry given in
 * days.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NewFilelinkEntry")
public class NewFileLinkEntry
{
	/**
	 * Optional, so path may be null. The two int elements are always written, so 0 is sent as 0.
	 */
	@Element(name = "NewPath", required = false)
	private String path;

	@Element(name = "NewAccessCountLimit")
	private int newAccessCountLimit;

	@Element(name = "NewExpire")
	private int newExpireDays;


	public NewFileLinkEntry(String path, int newAccessCountLimit, int newExpireDays)
	{
		this.path = path;
		this.newAccessCountLimit = newAccessCountLimit;
		this.newExpireDays = newExpireDays;
	}

}
