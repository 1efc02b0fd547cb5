/*
 * Simple XML mapping of a remote access info reply. The enabled flag and the port are required
 * integers, and the flag is exposed as a boolean through BoolIntConverter; the username and the
 * Let's Encrypt fields are optional.
 */
package de.zalriza.efa.api.models.remoteaccess;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name is shared with GetBranoLiaInfoResponse. Unknown elements are ignored because strict
 * is false.
 */
@Root(name = "GetInfoResponse", strict = false)
public class GetRemoteAccessInfoResponse {

    @Element(name = "NewEnabled")
    private int enabled;

    @Element(name = "NewPort")
    private int port;

    /**
     * Starts empty, so a reply without NewUsername keeps an empty string. letsEncryptEnabled,
     * boxed and without an initializer, stays null when its element is absent.
     */
    @Element(name = "NewUsername", required = false)
    private String userName = "";

    @Element(name = "NewLetsEncryptEnabled", required = false)
    private Integer letsEncryptEnabled;

    @Element(name = "NewLetsEncryptState", required = false)
    private String letsEncryptState;

    public int getPort() {
        return port;
    }


    public boolean isEnabled() {
        return BoolIntConverter.intToBoolean(enabled);
    }

    @Override
    public String toString() {
        // The label printed is GetInfoResponse, the XML root name, rather than the class name.
        return "GetInfoResponse{" +
                "enabled=" + enabled +
                ", port=" + port +
                ", userName='" + userName + '\'' +
                ", letsEncryptEnabled=" + letsEncryptEnabled +
                ", letsEncryptState='" + letsEncryptState + '\'' +
                '}';
    }
}
