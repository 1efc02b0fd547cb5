/*
 * Request body for SetFTPServerWAN with two switches, WAN access and SSL-only, each stored as an
 * int for its element.
 */
package de.zalriza.efa.core.soap.tr064.actions.storage;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetFTPServerWAN")
public class SetFtpServerWanBody {
    @Element(name = "NewFTPWANEnable")
    int enableFtpWan;

    @Element(name = "NewFTPWANSSLOnly")
    int sslOnly;

    public SetFtpServerWanBody(boolean enableWan, boolean sslOnlyEnabled) {
        enableFtpWan = BoolIntConverter.booleanToInt(enableWan);
        // Each flag is converted on its own, so sslOnly is set even when enableWan is false.
        sslOnly = BoolIntConverter.booleanToInt(sslOnlyEnabled);
    }
}
