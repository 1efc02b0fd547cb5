/*
 * Holds the settings of one VPN connection in public mutable fields: names, remote, local and
 * virtual addresses, phase 1 mode, proposal strings, key, identities and extended-authentication
 * values. The constructor fills in defaults: PHASE1_MODE_IDP, PFS on, xauth and config mode off,
 * and four fresh identities. Getters turn addresses and identities into strings, while
 * printConData and toString log the values but keep the key and credentials out.
 */
package de.zalriza.android.util.vpn;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class VpnConnData implements Serializable {


  public enum Phase1Mode {
    /**
     * setValue changes the integer on the single shared enum constant, so every user of that
     * constant sees the change.
     */
    PHASE1_MODE_IDP(2), PHASE1_MODE_AGGRESSIVE(4);
    private int value;

    Phase1Mode(int i) {
      value = i;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }
  }

  private static final String TAG = "VpnConnData";
  private static final String P2SS_SETUP_WITH_PFS =
      "esp-all-all/ah-none/comp-all/pfs";
  private static final String P2SS_SETUP_WITHOUT_PFS =
      "esp-all-all/ah-none/comp-all/no-pfs";
  private static final String FRITZ_BOX_STANDARD_IP = "192.168.178.1";

  public String name;
  public String remote_host_name;
  public InetAddress mRemoteIP;
  public InetAddress mLocalIP;
  public InetAddress mLocalVirtualIP;
  // Used for phase 1
  public Phase1Mode p1mode;
  public String mP1ss;
  public String mPsk;
  public VpnIdentity p1_local_id;
  public VpnIdentity p1_remote_id;
  public String xuser;
  public String xpwd;
  public int use_xauth;
  public int use_configmode;
  // Used for phase 2
  public String mP2ss;
  public VpnIdentity p2_local_id;
  public VpnIdentity p2_remote_id;

  public VpnConnData() {
    mRemoteIP = null;
    p1_local_id = new VpnIdentity();
    p1_remote_id = new VpnIdentity();
    p2_local_id = new VpnIdentity();
    p2_remote_id = new VpnIdentity();

    p1mode = Phase1Mode.PHASE1_MODE_IDP;
    mP1ss = "alt/all/all";
    mP2ss = P2SS_SETUP_WITH_PFS;
    use_xauth = 0;
    use_configmode = 0;

    try {
      // A literal address is parsed without a name lookup. If parsing throws, the catch only logs
      // and the field stays null.
      mLocalVirtualIP = InetAddress.getByName("0.0.0.0");
    } catch (UnknownHostException e) {
      VpnLog.log(TAG + e);
    }
  }

  public String getLocalIpAsStr() {
    // When no local address is set, the fixed default address constant is returned rather than
    // null.
    return (mLocalIP == null) ? FRITZ_BOX_STANDARD_IP : mLocalIP.getHostAddress();
  }

  public String getPhase1LocalId() {
    return p1_local_id.getIdString();
  }

  public String getPhase1RemoteId() {
    return p1_remote_id.getIdString();
  }

  public String getPhase2LocalId() {
    // Only the phase 2 local id is null-checked here. The other identity getters need their fields
    // non-null, which the constructor ensures unless a caller reassigns them.
    return (p2_local_id != null) ? p2_local_id.getIdString() : null;
  }

  public String getPhase2RemoteId() {
    return p2_remote_id.getIdString();
  }

  public String getRemoteIPAsStr() {
    // mRemoteIP starts as null, so it must be set before this is called.
    return mRemoteIP.getHostAddress();
  }

  public boolean isPfsRequested() {
    // True only when mP2ss is exactly the PFS string. Any other value, including one written
    // straight into the field, reads as no PFS.
    return P2SS_SETUP_WITH_PFS.equals(mP2ss);
  }

  public void printConData() {
    VpnLog.log(TAG + "print_con_data (pfs: " + isPfsRequested() + "): " + name);
    if (name != null) {
      VpnLog.log(TAG + "name: " + name);
    }
    if (remote_host_name != null) {
      VpnLog.log(TAG + "remote_host_name: " + remote_host_name);
    }
    if (mRemoteIP != null) {
      VpnLog.log(TAG + "mRemoteIP: " + mRemoteIP.getHostAddress());
    }
    if (mLocalIP != null) {
      VpnLog.log(TAG + "mLocalIP: " + mLocalIP.getHostAddress());
    }
    if (mLocalVirtualIP != null) {
      VpnLog.log(TAG + "mLocalVirtualIP: " + mLocalVirtualIP.getHostAddress());
    }
    if (mP1ss != null) {
      VpnLog.log(TAG + "mP1ss: " + mP1ss);
    }
    if (mP2ss != null) {
      VpnLog.log(TAG + "mP2ss: " + mP2ss);
    }
  }

  /**
   * Replaces mP2ss with one of the two fixed proposal strings, discarding any custom value.
   */
  public void setUsePfs(boolean pfs) {
    mP2ss = pfs ? P2SS_SETUP_WITH_PFS : P2SS_SETUP_WITHOUT_PFS;
  }

  @Override
  public String toString() {
    // The key, user and password print as SECRET, and identities print through their own toString.
    return "VpnConnData{" +
        "name='" + name + '\'' +
        ",\nremote_host_name='" + remote_host_name + '\'' +
        ",\nmRemoteIP=" + mRemoteIP +
        ",\nmLocalIP=" + mLocalIP +
        ",\nmLocalVirtualIP=" + mLocalVirtualIP +
        ",\np1mode=" + p1mode +
        ",\nmP1ss='" + mP1ss + '\'' +
        ",\nmPsk= SECRET" +
        ",\np1_local_id =" + p1_local_id +
        ",\np1_remote_id=" + p1_remote_id +
        ",\nxuser= SECRET" +
        ",\nxpwd= SECRET" +
        ",\nuse_xauth=" + use_xauth +
        ",\nuse_configmode=" + use_configmode +
        ",\nmP2ss='" + mP2ss + '\'' +
        ",\np2_local_id =" + p2_local_id +
        ",\np2_remote_id=" + p2_remote_id +
        '}';
  }
}
