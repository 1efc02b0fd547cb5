/*
 * Request body for SetGlobalEnable, carrying one global WLAN switch converted from a boolean to
 * the int its element needs.
 */
package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetGlobalEnable")
public class SetGlobalEnable {
    public SetGlobalEnable(boolean enable) {
        this.enable = BoolIntConverter.booleanToInt(enable);
    }

    @Element(name = "NewX_AVM-DE_WLANGlobalEnable")
    private int enable;
}
