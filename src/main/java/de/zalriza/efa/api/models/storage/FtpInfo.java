/*
 * Maps a GetInfoResponse into FTP and SMB server settings, ignoring unknown elements. Apart from
 * the optional status text, every element is required, so a response missing one fails to parse.
 * The on/off flags stay in integer form. Getters and setters convert through BoolIntConverter, so
 * a value set by a setter is read back in boolean form by the matching getter.
 */
package de.zalriza.efa.api.models.storage;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="GetInfoResponse", strict = false)
public class FtpInfo {

    
    @Element(name = "NewFTPStatus", required = false)
    private String ftpStatus;
    
    
    @Element(name = "NewFTPWANPort")
    private int wanPort;
    

    @Element(name = "NewFTPEnable")
    private int ftpEnabled;
    
    @Element(name = "NewSMBEnable")
    private int smbEnabled;

    @Element(name = "NewFTPWANEnable")
    private int wanEnabled;
   
    @Element(name = "NewFTPWANSSLOnly")
    private int wanSslOnly;
    
    public String getFtpStatus() {
        return ftpStatus;
    }

    public int getWanPort() {
        return wanPort;
    }

    public boolean isFtpEnabled() {
        return BoolIntConverter.intToBoolean(this.ftpEnabled);
    }
    
    public boolean isSmbEnabled() {
        return BoolIntConverter.intToBoolean(this.smbEnabled);
    }

    public boolean isWanEnabled() {
        return BoolIntConverter.intToBoolean(this.wanEnabled);
    }
    
    public boolean isWanSslOnly() {
        return BoolIntConverter.intToBoolean(this.wanSslOnly);
    }

    public void setFtpEnabled(final boolean enabled) {
        this.ftpEnabled = BoolIntConverter.booleanToInt(enabled);
    }
    
    public void setSmbEnabled(final boolean enabled) {
        this.smbEnabled = BoolIntConverter.booleanToInt(enabled);
    }
    
    public void setWanEnabled(final boolean enabled) {
        this.wanEnabled = BoolIntConverter.booleanToInt(enabled);
    }

    /**
     * Stores the port exactly as given, with no conversion.
     */
    public void setWanPort(final int wanPort) {
        this.wanPort = wanPort;
    }

    /**
     * Prints the raw integer flags rather than their boolean form.
     */
    @Override
    public String toString() {
        return "FtpInfo{" +
                "ftpStatus='" + ftpStatus + '\'' +
                ", wanPort=" + wanPort +
                ", ftpEnabled=" + ftpEnabled +
                ", smbEnabled=" + smbEnabled +
                ", wanEnabled=" + wanEnabled +
                ", wanSslOnly=" + wanSslOnly +
                '}';
    }
}
