/*
 * Request body for the WLAN SetEnable action: one boolean stored as the int NewEnable element,
 * with no index field.
 */
package de.zalriza.efa.core.soap.tr064.actions.wlanconfiguration;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetEnable")
public class SetEnable {
    public SetEnable(boolean enable) {
        this.enable = BoolIntConverter.booleanToInt(enable);
    }

    @Element(name = "NewEnable")
    private int enable;
}
