/*
 * Reads a file link looked up by id and maps it to FileLink. The response carries no NewID
 * element, so the caller supplies the id through setEntryId.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import de.zalriza.efa.api.models.storage.FileLink;

import java.util.Date;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSpecificFilelinkEntryResponse", strict = false)
public class GetSpecificFileLinkEntryResponse
{
	/**
	 * Not read from XML. It is null until setEntryId supplies the id that was used for the lookup.
	 */
	private String entryId;

	@Element(name = "NewValid")
	private int valid;

	@Element(name = "NewPath")
	private String path;

	@Element(name = "NewIsDirectory")
	private int directory;

	@Element(name = "NewUrl")
	private String url;

	@Element(name = "NewUsername", required = false)
	private String userName;

	@Element(name = "NewAccessCount")
	private int accessCount;

	@Element(name = "NewAccessCountLimit")
	private int accessCountLimit;

	@Element(name = "NewExpire")
	private int expireDays;

	@Element(name = "NewExpireDate")
	private Date expireDate;

	public GetSpecificFileLinkEntryResponse()
	{
	}

	/**
	 * Passes -1 as the index because this lookup has no list position. The id is null unless
	 * setEntryId was called first.
	 */
	public FileLink toFileLink()
	{
		return new FileLink(-1, entryId, BoolIntConverter.intToBoolean(valid), path,
				BoolIntConverter.intToBoolean(directory), url, userName, accessCount, accessCountLimit, expireDays,
				expireDate);
	}

	public void setEntryId(String entryId)
	{
		this.entryId = entryId;
	}

	@Override
	public String toString()
	{
		return "GetGenericFileLinkEntryResponse{" + "id='" + entryId + '\'' + ", valid=" + valid + ", path='" + path + '\'' +
				", directory=" + directory + ", url='" + url + '\'' + ", userName='" + userName + '\'' + ", " +
				"accessCount=" + accessCount + ", accessCountLimit=" + accessCountLimit + ", expireDays=" +
				expireDays + ", expireDate=" + expireDate + '}';
	}
}
