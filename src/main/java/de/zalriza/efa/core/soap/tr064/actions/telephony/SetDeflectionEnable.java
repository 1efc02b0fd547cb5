/*
 * Request body for SetDeflectionEnable, turning one deflection on or off.
 */
package de.zalriza.efa.core.soap.tr064.actions.telephony;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetDeflectionEnable")
public class SetDeflectionEnable {
    public SetDeflectionEnable(int index, boolean enable) {
        // The constructor's index parameter becomes the NewDeflectionId element, and the boolean
        // is stored as an int.
        this.deflectionId = index;
        this.enable = BoolIntConverter.booleanToInt(enable);
    }

    @Element(name = "NewDeflectionId")
    private int deflectionId;

    @Element(name = "NewEnable")
    private int enable;
}
