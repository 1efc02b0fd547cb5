/*
 * Simple XML mapping of an info reply whose enabled flag arrives as an integer and is exposed as a
 * boolean through BoolIntConverter. The three integer elements are required, while the string
 * elements are optional.
 */
package de.zalriza.efa.api.models.remoteaccess;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetInfoResponse", strict = false)
public class GetBranoLiaInfoResponse {

    /**
     * Raw integer flag: isEnabled converts it on each call, while toString prints the raw number.
     */
    @Element(name = "NewEnabled")
    private int isEnabled;

    @Element(name = "NewPort")
    private int port;

    @Element(name = "NewDeviceRegistered")
    private int deviceRegistered;

    /**
     * When NewDynDNSName is absent the initializer stays, so getDynDnsName returns an empty string
     * rather than null. By contrast, state and email have no initializer and stay null when their
     * elements are absent.
     */
    @Element(name = "NewDynDNSName", required = false)
    private String dynDnsName = "";

    @Element(name = "NewState", required = false)
    private String state;

    @Element(name = "NewEmail", required = false)
    private String email;


    public String getDynDnsName() {
        return dynDnsName;
    }

    public boolean isEnabled() {
        return BoolIntConverter.intToBoolean(isEnabled);
    }

    @Override
    public String toString() {
        return "GetBranoLiaInfoResponse{" +
                "isEnabled=" + isEnabled +
                ", port=" + port +
                ", deviceRegistered=" + deviceRegistered +
                ", dynDnsName='" + dynDnsName + '\'' +
                ", state='" + state + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
