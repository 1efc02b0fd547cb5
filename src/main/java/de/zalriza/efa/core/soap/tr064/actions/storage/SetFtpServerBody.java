/*
 * Request body for SetFTPServer, holding one on/off setting converted from a boolean into the int
 * NewFTPEnable element.
 */
package de.zalriza.efa.core.soap.tr064.actions.storage;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetFTPServer")
public class SetFtpServerBody {
    @Element(name = "NewFTPEnable")
    int enableFtp;

    public SetFtpServerBody(boolean enable) {
        enableFtp = BoolIntConverter.booleanToInt(enable);
    }
}
