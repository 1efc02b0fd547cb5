/*
 * Finds an IPv4 address on this device's own network interfaces and computes network addresses for
 * routes. findLocalAddress walks every interface and its addresses and filters them through
 * isUsableAddress, which uses the IPv4 pattern. It skips tun interfaces and returns the first
 * usable address found anywhere else, falling back to the rmnet0 address and then the rmnet1
 * address. getMaskedAddress parses an address and zeroes its host bits with applyPrefixMask. All
 * methods are static, and the compiled pattern is the only state.
 */
package de.zalriza.android.util.vpn;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class NetworkAddressUtils {

  /**
   * Matches four dotted octets with no leading zeros. The first octet must be 1 to 255 and the
   * other three 0 to 255, so a string starting with 0 is rejected.
   */
  private static final Pattern IPV4_PATTERN = Pattern.compile(
      "^(([1-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){1}(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){2}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");

  public static InetAddress getLocalAddress(final InetAddress notThisAddress) {
    return findLocalAddress(notThisAddress);
  }

  /**
   * Returns null when nothing usable is found. Any exception while listing interfaces is also
   * logged and yields null.
   */
  private static InetAddress findLocalAddress(final InetAddress notThisAddress) {
    try {
      Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      InetAddress remoteIp = null;
      InetAddress usbWifiShareAddress = null;
      while (networkInterfaces.hasMoreElements()) {
        NetworkInterface networkInterface = networkInterfaces.nextElement();
        Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
        while (inetAddresses.hasMoreElements()) {
          InetAddress inetAddress = inetAddresses.nextElement();
          VpnLog.log("NetworkInterface " + networkInterface + " IP:" + inetAddress);
          // Skipping names that start with tun keeps the VPN's own tunnel address from being
          // reported as the local one.
          if (isUsableAddress(inetAddress, notThisAddress) && !networkInterface.getName().startsWith("tun")) {
            // Mobile data interfaces are only used if no other interface is available
            if (networkInterface.getName().startsWith("rmnet0")) {
              // Later matches overwrite earlier ones, so the last usable rmnet0 address seen is
              // the one kept. The same holds for rmnet1.
              usbWifiShareAddress = inetAddress;
            } else if (networkInterface.getName().startsWith("rmnet1")) {
              remoteIp = inetAddress;
            } else {
              VpnLog.log("NetworkInterface getLocalIpAddressFromAvailableInterfaces returned " + networkInterface);
              return inetAddress;
            }
          }
        }
      }
      if (usbWifiShareAddress != null) {
        VpnLog.log("NetworkInterface getLocalIpAddressFromAvailableInterfaces returned " + usbWifiShareAddress);
        return usbWifiShareAddress;
      }
      if (remoteIp != null) {
        VpnLog.log("NetworkInterface getLocalIpAddressFromAvailableInterfaces returned " + remoteIp);
        return remoteIp;
      }
    } catch (Exception ex) {
      VpnLog.log("ERROR -> get local IP-Address failed: " + Log.getStackTraceString(ex));
    }
    return null;
  }

  public static InetAddress getMaskedAddress(String address, int length) throws UnknownHostException {
    byte[] byteAddress = InetAddress.getByName(address).getAddress();
    applyPrefixMask(byteAddress, length);
    return InetAddress.getByAddress(byteAddress);
  }

  public static boolean isIpv4Address(final String ip) {
    return IPV4_PATTERN.matcher(ip).matches();
  }

  private static boolean isUsableAddress(final InetAddress address,
      final InetAddress notThisAddress) {
    return !address.isLoopbackAddress()
        && isIpv4Address(address.getHostAddress())
        && !address.equals(notThisAddress);
  }

  /**
   * Clears every bit after the first prefixLength bits, changing addr in place. For bytes [10, 1,
   * 255, 7] and prefix 20, offset is 2, remainder is 4 and mask is 0xF0, so byte 2 becomes 240 and
   * byte 3 becomes 0.
   */
  public static void applyPrefixMask(byte[] addr, int prefixLength) {
    if (prefixLength < 0 || prefixLength > 8 * addr.length) {
      throw new RuntimeException(
          "IP address with " + addr.length + " bytes has invalid prefix length " + prefixLength);
    }
    int offset = prefixLength / 8;
    int remainder = prefixLength % 8;
    // Subtraction binds tighter than shift, so this is -1 << (8 - remainder). With remainder 0 the
    // low byte is 0, so a byte-aligned prefix such as 24 clears the whole byte at offset.
    byte mask = (byte) (-1 << 8 - remainder);
    // With a full-length prefix, such as 32 on four bytes, offset equals the length, so nothing is
    // masked and the loop does not run.
    if (offset < addr.length) {
      addr[offset] = (byte) (mask & addr[offset]);
    }
    for (int i = offset + 1; i < addr.length; i++) {
      addr[i] = 0;
    }
  }
}
