package app.util;

import java.net.InetAddress;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * Whether a text the box reports is an IP address.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Whether value is an IPv4 or IPv6 address literal (no host name is looked up).
     */
    public static boolean isValidAddress(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        boolean ipv4 = value.matches("\\d{1,3}(\\.\\d{1,3}){3}");
        boolean ipv6 = value.contains(":") && value.matches("[0-9a-fA-F:.]+");
        if (!ipv4 && !ipv6) {
            return false;
        }
        try {
            InetAddress.getByName(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
