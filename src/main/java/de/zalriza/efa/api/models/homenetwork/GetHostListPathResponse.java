/*
 * Binds the response that carries the host list path as one optional string element. When the
 * element is missing, getHostListPath returns null.
 */
package de.zalriza.efa.api.models.homenetwork;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetHostListPathResponse")
public class GetHostListPathResponse {

    @Element(name = "NewX_AVM-DE_HostListPath", required = false)
    private String hostListPath;

    public String getHostListPath() {
        return this.hostListPath;
    }

    public String toString() {
        return "GetHostListPathResponse{hostListPath='" + this.hostListPath + '\'' + '}';
    }
}
