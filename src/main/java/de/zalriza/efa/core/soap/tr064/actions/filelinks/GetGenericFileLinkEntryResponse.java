/*
 * Reads one file link entry fetched by list position and maps it to the FileLink model. The
 * response itself has no position, so the caller supplies it through setEntryId before calling
 * toFileLink.
 */
package de.zalriza.efa.core.soap.tr064.actions.filelinks;

import de.zalriza.efa.api.models.storage.FileLink;

import java.util.Date;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetGenericFilelinkEntryResponse", strict = false)
public class GetGenericFileLinkEntryResponse
{
	/**
	 * Not read from XML. It holds the list index given to setEntryId and stays 0 until that call.
	 */
	private int entryId;

	@Element(name = "NewID")
	private String id;

	@Element(name = "NewValid")
	private int valid;

	@Element(name = "NewPath")
	private String path;

	@Element(name = "NewIsDirectory")
	private int directory;

	@Element(name = "NewUrl")
	private String url;

	/**
	 * Only NewUsername may be absent, and then userName stays null. Every other annotated element
	 * is required.
	 */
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


	public GetGenericFileLinkEntryResponse()
	{
	}

	/**
	 * If setEntryId was not called, the FileLink gets index 0. The valid and directory ints go
	 * through BoolIntConverter, and the other fields are copied unchanged.
	 */
	public FileLink toFileLink()
	{
		return new FileLink(entryId, id, BoolIntConverter.intToBoolean(valid), path,
				BoolIntConverter.intToBoolean(directory), url, userName, accessCount, accessCountLimit, expireDays,
				expireDate);
	}

	public void setEntryId(int entryId)
	{
		this.entryId = entryId;
	}

	@Override
	public String toString()
	{
		return "GetGenericFileLinkEntryResponse{" + "id='" + id + '\'' + ", valid=" + valid + ", path='" + path + '\'' +
				", directory=" + directory + ", url='" + url + '\'' + ", userName='" + userName + '\'' + ", " +
				"accessCount=" + accessCount + ", accessCountLimit=" + accessCountLimit + ", expireDays=" +
				expireDays + ", expireDate=" + expireDate + '}';
	}
}
