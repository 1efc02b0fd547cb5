/*
 * Parcelable copy of a storage file entry from the API's FileLink, so it can be passed between
 * Android components. Two links are equal when their path and name match, and hashCode uses the
 * same two fields. Owner, size and modification time therefore have no effect on set or map
 * lookups. The modification date travels as epoch milliseconds, with -1 standing for no date.
 */
package de.zalriza.android.one.nas.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

public class FileLink implements Parcelable {

    private int     type;
    private String  path;
    private boolean directory;
    private String  name;
    private boolean shared;
    private String  owner;
    private String  group;
    private int     permissions;
    private int     size;
    private int     attributes;
    private Date    modified;

    /**
     * Copies every field from the API object as it is, so a null path, name or date stays null.
     */
    public FileLink(de.zalriza.efa.api.models.storage.FileLink fl) {
        this.type = fl.getType();
        this.path = fl.getPath();
        this.directory = fl.isDirectory();
        this.name = fl.getName();
        this.shared = fl.isShared();
        this.owner = fl.getOwner();
        this.group = fl.getGroup();
        this.permissions = fl.getPermissions();
        this.size = fl.getSize();
        this.attributes = fl.getAttributes();
        this.modified = fl.getModified();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also accepts subclasses of FileLink.
        if (!(o instanceof FileLink)) return false;
        FileLink that = (FileLink) o;
        // Objects.equals treats two null paths, or two null names, as equal.
        return Objects.equals(getPath(), that.getPath()) && Objects.equals(
                getName(), that.getName());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.path);
        dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte(this.shared ? (byte) 1 : (byte) 0);
        dest.writeString(this.owner);
        dest.writeString(this.group);
        dest.writeInt(this.permissions);
        dest.writeInt(this.size);
        dest.writeInt(this.attributes);
        // A null date is written as -1, so a single long covers both cases, and the Parcel
        // constructor turns -1 back into null.
        dest.writeLong(this.modified != null ? this.modified.getTime() : -1);
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    protected FileLink(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
        this.directory = in.readByte() != 0;
        this.name = in.readString();
        this.shared = in.readByte() != 0;
        this.owner = in.readString();
        this.group = in.readString();
        this.permissions = in.readInt();
        this.size = in.readInt();
        this.attributes = in.readInt();
        long tmpModified = in.readLong();
        this.modified = tmpModified == -1 ? null : new Date(tmpModified);
    }

    public int getPermissions() {
        return permissions;
    }

    public int getSize() {
        return size;
    }

    public Date getModified() {
        return modified;
    }

    public int getAttributes() {
        return attributes;
    }

    public static final Creator<FileLink> CREATOR = new Creator<FileLink>() {
        @Override
        public FileLink createFromParcel(Parcel source) {
            return new FileLink(source);
        }

        @Override
        public FileLink[] newArray(int size) {
            return new FileLink[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal links always share a hash
        // code.
        return Objects.hash(getPath(), getName());
    }

    public boolean isDirectory() {
        return directory;
    }
}
