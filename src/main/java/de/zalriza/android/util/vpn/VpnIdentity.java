package de.zalriza.android.util.vpn;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An IKE identity of one side of the connection: a key id, a single IPv4 address or an IPv4
 * network (address with mask).
 */
public class VpnIdentity implements Serializable {

  public enum IdentityType {
    ID_NONE(0), ID_IPV4_ADDR(1), ID_IPV4_ADDR_SUBNET(4), ID_KEY_ID(11);

    private final int value;

    IdentityType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  private IdentityType type = IdentityType.ID_NONE;
  private String identity;
  private String address;
  private int prefixLength = -1;

  public void setIdentity(String identity, IdentityType type) {
    this.identity = identity;
    this.type = type;
  }

  public void setAddress(String address) {
    this.address = address;
    this.prefixLength = 32;
    this.type = IdentityType.ID_IPV4_ADDR;
  }

  /**
   * A mask that is no IPv4 mask (its ones not contiguous) leaves the prefix length at -1.
   */
  public void setAddressWithMask(String address, String netmask) {
    this.address = address;
    this.prefixLength = toPrefixLength(netmask);
    this.type = IdentityType.ID_IPV4_ADDR_SUBNET;
  }

  public String getAddress() {
    return address;
  }

  public int getPrefixLength() {
    return prefixLength;
  }

  public IdentityType getType() {
    return type;
  }

  /**
   * The identity as the native library reads it: type number and value, e.g. "11:box-app-id",
   * "1:192.168.178.1" or "4:192.168.178.0/24".
   */
  public String getIdString() {
    switch (type) {
      case ID_KEY_ID:
        return type.getValue() + ":" + identity;
      case ID_IPV4_ADDR:
        return type.getValue() + ":" + address;
      case ID_IPV4_ADDR_SUBNET:
        return type.getValue() + ":" + address + "/" + prefixLength;
      default:
        return null;
    }
  }

  static int toPrefixLength(String netmask) {
    if (netmask == null || !NetworkAddressUtils.isIpv4Address(netmask) && !"0.0.0.0".equals(netmask)) {
      return -1;
    }
    try {
      int bits = 0;
      boolean zeroSeen = false;
      for (byte b : InetAddress.getByName(netmask).getAddress()) {
        for (int i = 7; i >= 0; i--) {
          boolean one = (b >> i & 1) == 1;
          if (one && zeroSeen) {
            return -1;
          }
          zeroSeen |= !one;
          bits += one ? 1 : 0;
        }
      }
      return bits;
    } catch (UnknownHostException e) {
      return -1;
    }
  }

  @Override
  public String toString() {
    return "VpnIdentity{" + getIdString() + "}";
  }
}
