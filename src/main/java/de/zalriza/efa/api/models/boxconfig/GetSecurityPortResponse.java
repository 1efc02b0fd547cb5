package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The port at which the box offers its TR-064 services over HTTPS.
 */
@Root(name = "GetSecurityPortResponse", strict = false)
public class GetSecurityPortResponse {
    @Element(name = "NewSecurityPort")
    private int port;

    public int getPort() {
        return port;
    }
}
