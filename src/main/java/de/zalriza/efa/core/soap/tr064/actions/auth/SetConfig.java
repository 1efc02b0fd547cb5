/*
 * Request body holding one NewAction element whose text comes from an AuthAction.
 */
package de.zalriza.efa.core.soap.tr064.actions.auth;

import org.simpleframework.xml.Element;

public class SetConfig {
    @Element(name = "NewAction")
    private String action;

    /**
     * The element text is the action's toString() result, so a null action throws
     * NullPointerException here.
     */
    public SetConfig(AuthAction action) {
        this.action = action.toString();
    }

    @Override
    public String toString() {
        return "SetConfig{" +
                "action='" + action + '\'' +
                '}';
    }
}
