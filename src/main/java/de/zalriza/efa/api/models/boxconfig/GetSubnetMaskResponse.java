/*
 * Reads the required subnet mask string from a reply and returns it unchanged. Other elements in
 * the reply are skipped because the root is not strict.
 */
package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetSubnetMaskResponse", strict = false)
public class GetSubnetMaskResponse {
    @Element(name = "NewSubnetMask")
    private String subnetMask;

    public String getSubnetMask() {
        return subnetMask;
    }

    @Override
    public String toString() {
        return "GetSubnetMaskResponse{" +
                "subnetMask='" + subnetMask + '\'' +
                '}';
    }
}
