/*
 * Adds address source and remaining lease time to the common host fields. The lease time element
 * is required. toString puts these two fields in front of BaseHost's output.
 */
package de.zalriza.efa.api.models.homenetwork;

import org.simpleframework.xml.Element;

public class Host extends BaseHost {
    @Element(name = "NewAddressSource", required = false)
    private String addressSource;

    @Element(name = "NewLeaseTimeRemaining")
    private int leaseTimeRemaining;

    public String getAddressSource() {
        return this.addressSource;
    }

    public int getLeaseTimeRemaining() {
        return this.leaseTimeRemaining;
    }

    public String toString() {
        return "Host{leaseTimeRemaining=" + this.leaseTimeRemaining + ", addressSource='" + this.addressSource + '\'' + "} " + super.toString();
    }
}
