/*
 * Turns VPN credentials into a VpnConnData off the main thread and hands the result to a
 * ResultCallback. doInBackground checks its argument and calls buildConnData, which first resolves
 * the server name through resolveHost. Any failure is stored in the error field. onPostExecute
 * then reads that field to choose between onFailure and onSuccess.
 */
package de.zalriza.android.util.vpn;

import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VpnConnDataTask extends AsyncTask<VpnCredentials, Void, VpnConnData> {
    /**
     * Set only in doInBackground when it fails. A non-null value makes onPostExecute report
     * onFailure instead of passing on the null result.
     */
    private Exception error;
    private final ResultCallback<VpnConnData> callback;

    public VpnConnDataTask(ResultCallback<VpnConnData> callback) {
        this.callback = callback;
    }

    /**
     * Returns the first IPv4 address that a name resolves to, so a name with both an IPv6 and an
     * IPv4 record yields the IPv4 text. IPv4 literals, and names without any IPv4 address, come
     * back unchanged. A failed lookup throws UnknownHostException.
     */
    private String resolveHost(String host) throws UnknownHostException {
        if (!NetworkAddressUtils.isIpv4Address(host)) {
            InetAddress[] allRemoteGatewayIPs = InetAddress.getAllByName(host);
            for (int i = 0; i < allRemoteGatewayIPs.length; i++) {
                InetAddress remoteGatewayIP = allRemoteGatewayIPs[i];
                String remGW = remoteGatewayIP.getHostAddress();
                if (remGW != null && NetworkAddressUtils.isIpv4Address(remGW)) {
                    return remGW;
                }
            }
        }
        return host;
    }

    private VpnConnData buildConnData(VpnCredentials credentials) throws UnknownHostException {
        String remoteHost = resolveHost(credentials.getServerAddress());
        VpnConnData vpnData = new VpnConnData();
        vpnData.name = credentials.getName();
        vpnData.p1_local_id.setIdentity(credentials.getIpSecIdentifier(), VpnIdentity.IdentityType.ID_KEY_ID);
        vpnData.remote_host_name = remoteHost;
        vpnData.mPsk = credentials.getIpSecPreSharedKey();
        vpnData.xuser = credentials.getUser();
        vpnData.xpwd = credentials.getPassword();
        // Both flags are set to 1 for every connection built here, whatever the credentials
        // contain.
        vpnData.use_xauth = 1;
        vpnData.use_configmode = 1;
        vpnData.setUsePfs(credentials.getUsePfs());
        // For an IPv4 literal this only parses the text. When resolveHost returned the name
        // unchanged, this call looks it up again and can throw UnknownHostException.
        vpnData.mRemoteIP = InetAddress.getByName(remoteHost);
        if (vpnData.mRemoteIP != null) {
            if (vpnData.p1_remote_id == null) {
                vpnData.p1_remote_id = new VpnIdentity();
            }
            vpnData.p1_remote_id.setAddress(vpnData.mRemoteIP.getHostAddress());
        }
        String netmask = credentials.getNetmask();
        // The remote phase-2 identity uses the credentials' IP with the netmask, not the resolved
        // server address. The step is skipped when there is no netmask.
        if (remoteHost != null && netmask != null) {
            if (vpnData.p2_remote_id != null) {
                vpnData.p2_remote_id.setAddressWithMask(credentials.getIp(), netmask);
            } else {
                VpnLog.log("VpnSettingsActivityonOptionsItemSelected vpnData.p2_remote_id -> null");
            }
        }
        if (vpnData.mLocalVirtualIP != null) {
            if (vpnData.p2_local_id != null) {
                vpnData.p2_local_id.setAddress(vpnData.mLocalVirtualIP.getHostAddress());
            } else {
                VpnLog.log("VpnSettingsActivityonOptionsItemSelected vpnData.p2_local_id -> null");
            }
        } else if (vpnData.p2_local_id != null) {
            vpnData.p2_local_id.setAddressWithMask("0.0.0.0", "0.0.0.0");
        } else {
            VpnLog.log("VpnSettingsActivityonOptionsItemSelected vpnData.p2_local_id -> null");
        }
        InetAddress localAddress = NetworkAddressUtils.getLocalAddress(vpnData.mLocalVirtualIP);
        VpnLog.log("VpnSettingsActivity :: getVpnConnData :: getLocalAddress() = " + localAddress);
        // If no local address is found, mLocalIP keeps whatever value it already had.
        if (localAddress != null) {
            vpnData.mLocalIP = localAddress;
            VpnLog.log("VpnSettingsActivity :: getVpnConnData :: vpnData.mLocalIP = " + vpnData.mLocalIP);
        }
        if (vpnData.mLocalVirtualIP != null) {
            // This branch creates p2_local_id when it is missing, so a virtual IP ends up in the
            // local identity either way.
            if (vpnData.p2_local_id == null) {
                vpnData.p2_local_id = new VpnIdentity();
            }
            vpnData.p2_local_id.setAddress(vpnData.mLocalVirtualIP.getHostAddress());
        }

        return vpnData;
    }

    @Override
    protected VpnConnData doInBackground(VpnCredentials... creds) {
        // Only the first credentials object is used. An empty array or a null first element
        // reaches the callback as an IllegalArgumentException.
        if (creds.length <= 0 || creds[0] == null) {
            error = new IllegalArgumentException(VpnConnDataTask.class.getSimpleName() + " executed with null arguments");
            return null;
        }
        try {
            return buildConnData(creds[0]);
        } catch (UnknownHostException e) {
            VpnLog.log(e.toString());
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(VpnConnData data) {
        super.onPostExecute(data);
        if (callback != null) {
            if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(data);
            }
        }
    }
}
