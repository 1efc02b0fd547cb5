/*
 * Models one file link as an Item element, with no setters after construction. The valid and
 * directory flags are stored as integers and converted with BoolIntConverter in both directions.
 * The public constructor turns booleans into ints, and the is-methods turn them back. Simple XML
 * builds parsed instances through the private no-argument constructor and fills the fields
 * directly. Every element is optional, so missing ones stay 0 or null.
 */
package de.zalriza.efa.api.models.storage;

import java.util.Date;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item", strict = false)
public final class FileLink {

    
    @Element(name = "Index", required = false)
    private int index;
    
    @Element(name = "ID", required = false)
    private String id;

    @Element(name = "Valid", required = false)
    private int valid;
    
    @Element(name = "Path", required = false)
    private String path;

    @Element(name = "IsDirectory", required = false)
    private int directory;
    
    @Element(name = "Url", required = false)
    private String url;
    
    @Element(name = "Username", required = false)
    private String userName;
    
    @Element(name = "AccessCount", required = false)
    private int accessCount;
    
    @Element(name = "AccessCountLimit", required = false)
    private int accessCountLimit;
    
    /**
     * A count of days, stored apart from the absolute expireDate; neither value is derived from
     * the other.
     */
    @Element(name = "Expire", required = false)
    private int expireDays;
    
    /**
     * Read through Simple XML's built-in java.util.Date support; it is null when ExpireDate is
     * absent.
     */
    @Element(name = "ExpireDate", required = false)
    private Date expireDate;

    /**
     * Default constructor for simple xml framework
     */
    @SuppressWarnings("unused")
	private FileLink() {}
    
    /**
     * Builds a link in code, converting the booleans to the integer form the XML fields use, so
     * isValid() and isDirectory() read them back through the same converter. The Date reference is
     * stored without copying.
     */
    public FileLink(final int index,
                    final String id,
                    final boolean isValid,
                    final String path,
                    final boolean isDirectory,
                    final String url,
                    final String userName,
                    final int accessCount,
                    final int accessCountLimit,
                    final int expireDays,
                    final Date expireDate) {
        
        this.index = index;
        this.id = id;
        this.valid = BoolIntConverter.booleanToInt(isValid);
        this.path = path;
        this.directory = BoolIntConverter.booleanToInt(isDirectory);;
        this.url = url;
        this.userName = userName;
        this.accessCount = accessCount;
        this.accessCountLimit = accessCountLimit;
        this.expireDays = expireDays;
        this.expireDate = expireDate;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public int getAccessCountLimit() {
        return accessCountLimit;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Converts the stored integer back to a boolean; for a parsed link without an IsDirectory
     * element, the value converted is 0.
     */
    public boolean isDirectory() {
        return BoolIntConverter.intToBoolean(this.directory);
    }

    /**
     * Boolean view of the integer valid flag
     */
    public boolean isValid() {
        return BoolIntConverter.intToBoolean(this.valid);
    }

    /**
     * Prints the raw integer flags, not their boolean form, so isValid and isDirectory show the
     * stored numbers.
     */
    @Override
    public String toString() {
        return "FileLink{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", isValid=" + valid +
                ", path='" + path + '\'' +
                ", isDirectory=" + directory +
                ", url='" + url + '\'' +
                ", userName='" + userName + '\'' +
                ", accessCount=" + accessCount +
                ", accessCountLimit=" + accessCountLimit +
                ", expireDays=" + expireDays +
                ", expireDate=" + expireDate +
                '}';
    }
}
