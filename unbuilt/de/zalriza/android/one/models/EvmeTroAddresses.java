/*
 * Classifies four address strings into three flags, needsNewAddress, problem and consistent,
 * computed once when the object is built. An address counts as present when StringUtils.isEmpty is
 * false for it. The IPv4 address is additionally parsed through IpAddress to check whether it is a
 * valid multi-home address. The getters only return these stored results.
 */
package de.zalriza.android.one.models;

import de.zalriza.android.one.utils.IpAddress;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.fundamentals.logger.Logger;

import java.net.UnknownHostException;

public class EvmeTroAddresses {

    private String ipv4Address;
    private String ipv6Address;

    private String ipv6LocalAddress;
    private String ipv4LocalAddress;

    private boolean needsNewAddress;
    private boolean consistent;
    private boolean problem;
    private Throwable exception;

    public EvmeTroAddresses(String ipv4Address, String ipv6Address, String ipv6LocalAddress, String ipv4LocalAddress) {
        this.ipv4Address = ipv4Address;
        this.ipv6Address = ipv6Address;

        this.ipv6LocalAddress = ipv6LocalAddress;
        this.ipv4LocalAddress = ipv4LocalAddress;
        // No method changes the addresses afterwards, so the flags stay as computed here.
        evaluate();
    }

    private void evaluate()
    {
        boolean hasIpv4Address = hasIpv4Address();
        boolean hasIpv6Address = hasIpv6Address();

        boolean hasIpv6Local   = hasIpv6LocalAddress();
        boolean hasIpv4Local   = hasIpv4LocalAddress();

        // An ipv4 address that cannot be parsed counts as valid
        boolean ipv4AddressIsValidMultiHomeAddress = true;
        if(hasIpv4Address) {
            IpAddress ipv4Address = parseAddress(this.ipv4Address);
            if(ipv4Address != null) {
                ipv4AddressIsValidMultiHomeAddress = ipv4Address.isValidMultiHomeAddress();
            }
        }
        // For example, a present IPv4 address that is valid, with no local addresses, gives false.
        // The same IPv4 address plus any IPv4 local address gives true. Without an IPv4 address
        // the result is false whatever else is set.
        needsNewAddress = hasIpv4Address && (!ipv4AddressIsValidMultiHomeAddress || hasIpv6Local || hasIpv4Local);

        // Any IPv6 address sets problem. So with only an IPv6 address present, problem is true
        // while consistent is also true, because the absent IPv4 address keeps the validity flag
        // at its default of true.
        problem =  needsNewAddress || hasIpv6Address || hasIpv6Local || hasIpv4Local;

        // Consistent only with an ipv6 address, a valid ipv4 address and no local addresses
        consistent = hasIpv6Address && ipv4AddressIsValidMultiHomeAddress && !hasIpv6Local && !hasIpv4Local;
    }

    private boolean hasIpv6LocalAddress() {
        return !StringUtils.isEmpty(ipv6LocalAddress);
    }

    /**
     * Returns null after a debug log when IpAddress.parse throws UnknownHostException; the caller
     * then keeps its default validity flag.
     */
    private IpAddress parseAddress(String ipAddress) {
        IpAddress result = null;
        try {
            result = IpAddress.parse(ipAddress);
        } catch (UnknownHostException e) {
            Logger.debug("DEBUG", e.getMessage());
        }
        return result;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public String getIpv6Address() {
        return ipv6Address;
    }

    public boolean isProblem() {
        return problem;
    }

    public boolean isConsistent() {
        return consistent;
    }

    public boolean hasIpv4LocalAddress() {
        return !StringUtils.isEmpty(ipv4LocalAddress);
    }

    public boolean hasIpv4Address() {
        return !StringUtils.isEmpty(ipv4Address);
    }

    public boolean hasIpv6Address() {
        return !StringUtils.isEmpty(ipv6Address);
    }

    public boolean isNeedsNewAddress() {
        return needsNewAddress;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
