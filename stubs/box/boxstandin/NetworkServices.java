package boxstandin;

import java.util.Map;

/**
 * Box stand-in (test support, not app code): the home network services: hosts (devices, host and
 * mesh lists), Wi-Fi (one service per interface), host filter (internet lock), and the internet
 * link (TR-064 and UPnP IGD).
 */
final class NetworkServices {

    private NetworkServices() {
    }

    static final class Hosts extends Service {
        Hosts(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:Hosts:1", "/upnp/control/hosts", "hostsSCPD.xml", Device.TR064_LAN);
            action("GetHostNumberOfEntries", a -> out("NewHostNumberOfEntries", data().hosts.size()));
            action("GetGenericHostEntry", a -> hostEntry(host(intArg(a, "NewIndex"))), "NewIndex");
            action("X_AVM-DE_GetGenericHostEntryExt", a -> extended(host(intArg(a, "NewIndex"))), "NewIndex");
            action("GetSpecificHostEntry", a -> hostEntry(byMac(arg(a, "NewMACAddress"))), "NewMACAddress");
            action("X_AVM-DE_GetHostListPath", a -> out("NewX_AVM-DE_HostListPath", "/hostlist.xml?sid=" + box.newSid()));
            action("X_AVM-DE_GetMeshListPath", a -> out("NewX_AVM-DE_MeshListPath", "/meshlist.json?sid=" + box.newSid()));
            action("X_AVM-DE_GetInfo", a -> out("NewX_AVM-DE_FriendlyNameMinChars", 1, "NewX_AVM-DE_FriendlyNameMaxChars", 63));
            action("X_AVM-DE_GetFriendlyName", a -> out("NewX_AVM-DE_FriendlyName", data().device.name));
            action("X_AVM-DE_SetFriendlyName", a -> {
                byMac(arg(a, "NewMACAddress")).friendlyName = a.get("NewX_AVM-DE_FriendlyName");
                return out();
            }, "NewMACAddress", "NewX_AVM-DE_FriendlyName");
            action("X_AVM-DE_SetFriendlyNameByIP", a -> {
                byIp(arg(a, "NewIPAddress")).friendlyName = arg(a, "NewX_AVM-DE_FriendlyName");
                return out();
            }, "NewIPAddress", "NewX_AVM-DE_FriendlyName");
            action("X_AVM-DE_SetFriendlyNameByMAC", a -> {
                byMac(arg(a, "NewMACAddress")).friendlyName = arg(a, "NewX_AVM-DE_FriendlyName");
                return out();
            }, "NewMACAddress", "NewX_AVM-DE_FriendlyName");
            action("X_AVM-DE_SetPrioritizationByIP", a -> {
                byIp(arg(a, "NewIPAddress")).priority = isSet(a.get("NewX_AVM-DE_Priority"));
                return out();
            }, "NewIPAddress", "NewX_AVM-DE_Priority");
        }

        private BoxData.Host host(int index) {
            if (index < 0 || index >= data().hosts.size()) {
                throw Soap.noSuchEntry();
            }
            return data().hosts.get(index);
        }

        private BoxData.Host byMac(String mac) {
            return data().hosts.stream().filter(h -> h.mac.equalsIgnoreCase(mac)).findFirst().orElseThrow(Soap::noSuchEntry);
        }

        private BoxData.Host byIp(String ip) {
            return data().hosts.stream().filter(h -> ip.equals(h.ip)).findFirst().orElseThrow(Soap::noSuchEntry);
        }

        static Map<String, Object> hostEntry(BoxData.Host host) {
            // The lease time is always 0 and the address source is always DHCP, whereas a real box
            // reports each host's own remaining lease and how the address was assigned.
            return out("NewIPAddress", host.ip, "NewAddressSource", "DHCP", "NewLeaseTimeRemaining", 0,
                    "NewMACAddress", host.mac, "NewInterfaceType", host.interfaceType, "NewActive", flag(host.active),
                    "NewHostName", host.name);
        }

        static Map<String, Object> extended(BoxData.Host host) {
            Map<String, Object> values = hostEntry(host);
            values.putAll(out("NewX_AVM-DE_Port", 0, "NewX_AVM-DE_Speed", host.speed, "NewX_AVM-DE_UpdateAvailable", 0,
                    "NewX_AVM-DE_UpdateSuccessful", "unknown", "NewX_AVM-DE_InfoURL", "", "NewX_AVM-DE_Model", host.model,
                    "NewX_AVM-DE_URL", "", "NewX_AVM-DE_Guest", flag(host.guest), "NewX_AVM-DE_VPN", 0,
                    "NewX_AVM-DE_WANAccess", host.wanAccess, "NewX_AVM-DE_Disallow", flag(host.disallow),
                    "NewX_AVM-DE_IsMeshable", 0, "NewX_AVM-DE_Priority", flag(host.priority),
                    "NewX_AVM-DE_FriendlyName", host.friendlyName == null ? host.name : host.friendlyName,
                    "NewX_AVM-DE_FriendlyNameIsWriteable", 1));
            return values;
        }
    }

    static final class WlanConfiguration extends Service {
        private final int index;

        WlanConfiguration(BoxStandIn box, int index) {
            super(box, "urn:dslforum-org:service:WLANConfiguration:" + index, "/upnp/control/wlanconfig" + index,
                    "wlanconfigSCPD" + index + ".xml", Device.TR064_LAN);
            this.index = index;
            // The BSSID here is a made-up value built from the interface index, not the radio's
            // real hardware address that a real box reports.
            action("GetInfo", a -> out("NewEnable", flag(wlan().enabled), "NewStatus", wlan().enabled ? "Up" : "Disabled",
                    "NewMaxBitRate", "Auto", "NewChannel", wlan().channel, "NewSSID", wlan().ssid, "NewBSSID", "00:00:00:00:00:0" + index,
                    "NewBeaconType", wlan().beaconType, "NewX_AVM-DE_PossibleBeaconTypes", "None,11i,WPAand11i",
                    "NewBasicEncryptionModes", "None", "NewBasicAuthenticationMode", "None", "NewMaxCharsSSID", 32,
                    "NewMinCharsSSID", 1, "NewAllowedCharsSSID", "", "NewStandard", wlan().standard,
                    "NewMACAddressControlEnabled", 0, "NewMinCharsPSK", 8, "NewMaxCharsPSK", 63, "NewAllowedCharsPSK", ""));
            action("GetSecurityKeys", a -> out("NewWEPKey0", "", "NewWEPKey1", "", "NewWEPKey2", "", "NewWEPKey3", "",
                    "NewPreSharedKey", "", "NewKeyPassphrase", wlan().key));
            action("X_AVM-DE_GetWLANExtInfo", a -> out("NewX_AVM-DE_APEnabled", flag(wlan().enabled),
                    "NewX_AVM-DE_APType", wlan().accessPointType, "NewX_AVM-DE_Timeout", 0, "NewX_AVM-DE_TimeoutActive", 0,
                    "NewX_AVM-DE_TimeRemain", 0, "NewX_AVM-DE_EncryptionMode", wlan().beaconType,
                    "NewX_AVM-DE_LastChangedStamp", 0, "NewX_AVM-DE_NoForcedOff", 0, "NewX_AVM-DE_UserIsolation", 0));
            action("X_AVM-DE_GetWPSInfo", a -> out("NewX_AVM-DE_WPSStatus", wlan().wpsStatus, "NewX_AVM-DE_WPSMode", wlan().wpsMode));
            action("X_AVM-DE_SetWPSConfig", a -> {
                wlan().wpsMode = arg(a, "NewX_AVM-DE_WPSMode");
                wlan().wpsStatus = "stop".equals(wlan().wpsMode) ? "off" : "active";
                return out("NewX_AVM-DE_WPSStatus", wlan().wpsStatus);
            }, "NewX_AVM-DE_WPSMode");
            action("SetEnable", a -> {
                wlan().enabled = isSet(arg(a, "NewEnable"));
                return out();
            }, "NewEnable");
            action("X_AVM-DE_SetWLANGlobalEnable", a -> {
                data().wlanGlobalEnabled = isSet(arg(a, "NewX_AVM-DE_WLANGlobalEnable"));
                data().wlans.forEach(w -> w.enabled = data().wlanGlobalEnabled);
                return out();
            }, "NewX_AVM-DE_WLANGlobalEnable");
        }

        private BoxData.Wlan wlan() {
            return data().wlans.stream().filter(w -> w.index == index).findFirst().orElseThrow(Soap::noSuchEntry);
        }
    }

    static final class HostFilter extends Service {
        HostFilter(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_HostFilter:1", "/upnp/control/x_hostfilter", "x_hostfilterSCPD.xml", Device.TR064_ROOT);
            action("DisallowWANAccessByIP", a -> {
                BoxData.Host host = data().hosts.stream().filter(h -> arg(a, "NewIPv4Address").equals(h.ip)).findFirst()
                        .orElseThrow(Soap::noSuchEntry);
                host.disallow = isSet(arg(a, "NewDisallow"));
                host.wanAccess = host.disallow ? "denied" : "granted";
                return out();
            }, "NewIPv4Address", "NewDisallow");
            action("AddTicketTimeToHostEntryByIP", a -> out("NewTicketValid", 1, "NewTicketsInAdvance", 0,
                    "NewTimeMax", 60, "NewTimeUsed", 0), "NewIPv4Address");
        }
    }

    static final class WanCommonInterfaceConfig extends Service {
        WanCommonInterfaceConfig(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:WANCommonInterfaceConfig:1", "/upnp/control/wancommonifconfig1",
                    "wancommonifconfigSCPD.xml", Device.TR064_WAN);
            action("X_AVM-DE_GetActiveProvider", a -> out("NewX_AVM-DE_Provider", data().wan.activeProvider));
        }
    }

    static final class IgdWanCommonInterfaceConfig extends Service {
        IgdWanCommonInterfaceConfig(BoxStandIn box) {
            super(box, "urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1", "/igdupnp/control/WANCommonIFC1",
                    "igdicfgSCPD.xml", Device.IGD);
            openAction("GetCommonLinkProperties", a -> out("NewWANAccessType", data().wan.accessType,
                    "NewLayer1UpstreamMaxBitRate", data().wan.upstreamMaxBitRate,
                    "NewLayer1DownstreamMaxBitRate", data().wan.downstreamMaxBitRate,
                    "NewPhysicalLinkStatus", data().wan.linkStatus));
            // The send and receive rates, byte and packet alike, are fixed at 0, whereas a real
            // box reports its current traffic rates; only the byte totals come from the data file.
            openAction("GetAddonInfos", a -> out("NewByteSendRate", 0, "NewByteReceiveRate", 0, "NewPacketSendRate", 0,
                    "NewPacketReceiveRate", 0, "NewTotalBytesSent", data().wan.bytesSent,
                    "NewTotalBytesReceived", data().wan.bytesReceived, "NewAutoDisconnectTime", 0,
                    "NewIdleDisconnectTime", 0, "NewDNSServer1", "", "NewDNSServer2", "", "NewVoipDNSServer1", "",
                    "NewVoipDNSServer2", "", "NewUpnpControlEnabled", 0, "NewRoutedBridgedModeBoth", 0,
                    "NewX_AVM_DE_TotalBytesSent64", data().wan.bytesSent,
                    "NewX_AVM_DE_TotalBytesReceived64", data().wan.bytesReceived,
                    "NewX_AVM_DE_WANAccessType", data().wan.accessType,
                    "NewX_AVM_DE_Layer1UpstreamMaxBitRate64", data().wan.upstreamMaxBitRate,
                    "NewX_AVM_DE_Layer1DownstreamMaxBitRate64", data().wan.downstreamMaxBitRate));
            openAction("X_AVM_DE_GetDsliteStatus", a -> out("NewX_AVM_DE_DsliteStatus", flag(data().wan.dslite)));
        }
    }

    static final class IgdWanIpConnection extends Service {
        IgdWanIpConnection(BoxStandIn box) {
            super(box, "urn:schemas-upnp-org:service:WANIPConnection:1", "/igdupnp/control/WANIPConn1", "igdconnSCPD.xml", Device.IGD);
            openAction("GetExternalIPAddress", a -> out("NewExternalIPAddress", data().remote.externalIp));
            // The IPv6 prefix length and lifetimes are fixed numbers here, not the values of a
            // live connection that a real box reports.
            openAction("X_AVM_DE_GetExternalIPv6Address", a -> out("NewExternalIPv6Address", data().remote.externalIpv6,
                    "NewPrefixLength", 64, "NewValidLifetime", 3600, "NewPreferedLifetime", 1800));
        }
    }
}
