/*
 * Request body for SetEnable that turns one Tam entry, chosen by NewIndex, on or off; its root
 * name matches the WLAN SetEnable body.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetEnable")
public class SetTamEnabled {
    public SetTamEnabled(int index, boolean enable) {
        this.index = index;
        this.enable = BoolIntConverter.booleanToInt(enable);
    }

    @Element(name = "NewIndex")
    private int index;

    @Element(name = "NewEnable")
    private int enable;
}
