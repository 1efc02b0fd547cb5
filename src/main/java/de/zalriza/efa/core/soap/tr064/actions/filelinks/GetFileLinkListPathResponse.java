/*
 * Holds the file link list path from the response. The root is strict, so any unmatched element
 * makes reading fail.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetFilelinkListPathResponse")
public class GetFileLinkListPathResponse
{
	@Element(name = "NewFilelinkListPath")
	private String fileLinkListPath;

	public String getFileLinkListPath()
	{
		return fileLinkListPath;
	}

	@Override
	public String toString()
	{
		return "GetFileLinkListPathResponse{" + "fileLinkListPath='" + fileLinkListPath + '\'' + '}';
	}
}
