/*
 * Parses a RequestFTPServerWANResponse into the WAN port and lifetime; both elements are required
 * and unknown ones are skipped.
 */
package de.zalriza.efa.api.models.storage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="RequestFTPServerWANResponse", strict = false)
public class FtpWanInfo {

    @Element(name = "NewFTPWANPort")
    private int wanPort;
    
    @Element(name = "NewFTPWANLifetime")
    private int lifetime;

    /**
     * Private no-argument constructor that Simple XML can still call by reflection, while ordinary
     * Java code outside the class cannot use it.
     */
    private FtpWanInfo() { /* default constructor for simple xml */ }
    
    public int getWanPort() {
        return wanPort;
    }

    @Override
    public String toString() {
        return "FtpWanInfo{" +
                "wanPort=" + wanPort +
                ", lifetime=" + lifetime +
                '}';
    }
}
