/*
 * Gson model of one node from a mesh topology JSON document. It holds the node's device details,
 * its network interfaces and, inside each interface, the links that interface takes part in. Gson
 * fills the private fields by reflection, and callers read them through getters. Three of those
 * getters turn raw strings into enums on every call, through MeshRole.of, ConnectionState.of and
 * ClientPosition.of. Each of the four classes here overrides equals and hashCode over all of its
 * own fields, so comparing two MeshNode objects walks down through their interface lists and each
 * interface's link list.
 */
package de.zalriza.efa.api.models.homenetwork;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * Several fields, such as deviceName and meshdVersion, have no getter and are written only by Gson
 * through reflection; the annotation silences the unused warnings they would raise.
 */
@SuppressWarnings("unused")
public class MeshNode {
    @SerializedName("uid")
    private String uid;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("device_class")
    private String deviceClass;

    @SerializedName("device_class_user")
    private String deviceClassUser;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("device_manufacturer")
    private String deviceManufacturer;

    @SerializedName("device_firmware_version")
    private String deviceFirmwareVersion;

    @SerializedName("device_mac_address")
    private String deviceMacAddress;

    @SerializedName("device_id")
    private DeviceId deviceId;

    /**
     * Gson leaves these lists null when the key is missing from the JSON, so callers cannot assume
     * an empty list.
     */
    @SerializedName("device_capabilities")
    private List<DeviceCapabilities> deviceCapabilities;

    @SerializedName("enabled_device_capabilities")
    private List<DeviceCapabilities> enabledDeviceCapabilities;

    /**
     * A primitive, so a document without is_meshed reads as false rather than as unknown.
     */
    @SerializedName("is_meshed")
    private boolean meshed;

    /**
     * Kept as the raw string and converted only when getMeshRole is called, so any role text
     * parses without error here.
     */
    @SerializedName("mesh_role")
    private String meshRole;

    @SerializedName("meshd_version")
    private String meshdVersion;

    @SerializedName("node_interfaces")
    private List<NetworkInterface> nodeInterfaces;

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceClassUser() {
        return deviceClassUser;
    }

    public String getDeviceFirmwareVersion() {
        return deviceFirmwareVersion;
    }

    public String getUid() {
        return uid;
    }

    public List<NetworkInterface> getNodeInterfaces() {
        return nodeInterfaces;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance is never equal to a MeshNode.
     * Lists compare element by element in order, which reaches NetworkInterface.equals and in turn
     * NodeLinks.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MeshNode meshNode = (MeshNode) o;
        return meshed == meshNode.meshed &&
                Objects.equals(uid, meshNode.uid) &&
                Objects.equals(deviceName, meshNode.deviceName) &&
                Objects.equals(deviceClass, meshNode.deviceClass) &&
                Objects.equals(deviceClassUser, meshNode.deviceClassUser) &&
                Objects.equals(deviceModel, meshNode.deviceModel) &&
                Objects.equals(deviceManufacturer, meshNode.deviceManufacturer) &&
                Objects.equals(deviceFirmwareVersion, meshNode.deviceFirmwareVersion) &&
                Objects.equals(deviceMacAddress, meshNode.deviceMacAddress) &&
                Objects.equals(deviceId, meshNode.deviceId) &&
                Objects.equals(deviceCapabilities, meshNode.deviceCapabilities) &&
                Objects.equals(enabledDeviceCapabilities, meshNode.enabledDeviceCapabilities) &&
                Objects.equals(meshRole, meshNode.meshRole) &&
                Objects.equals(meshdVersion, meshNode.meshdVersion) &&
                Objects.equals(nodeInterfaces, meshNode.nodeInterfaces);
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    /**
     * Unlike getConnectionState and getClientPosition, this passes a null role straight to
     * MeshRole.of instead of replacing it with an empty string.
     */
    public MeshRole getMeshRole() {
        return MeshRole.of(meshRole);
    }

    /**
     * Hashes the same fifteen fields that equals compares, so equal nodes get equal hashes.
     * Because lists are hashed by content, changing a list's contents after storing the node in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(uid, deviceName, deviceClass, deviceClassUser, deviceModel, deviceManufacturer,
                deviceFirmwareVersion, deviceMacAddress, deviceId, deviceCapabilities, enabledDeviceCapabilities,
                meshed, meshRole, meshdVersion, nodeInterfaces);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public boolean isMeshed() {
        return meshed;
    }

    /**
     * Medium read from the JSON "type" key. Gson matches constant names exactly, so "WLAN" maps to
     * WLAN while an unmatched name yields null, not UNKNOWN.
     */
    public enum Type {
        UNKNOWN, LAN, WLAN, PLC, DECT;
    }

    /**
     * One link entry that names two nodes and two interfaces by uid. The numeric counters are
     * primitives and read as 0 when their key is absent.
     */
    public static class NodeLinks {
        @SerializedName("uid")
        private String uid;

        @SerializedName("type")
        private Type linkType;

        @SerializedName("state")
        private String state;

        @SerializedName("node_1_uid")
        private String node1Uid;

        @SerializedName("node_2_uid")
        private String node2Uid;

        @SerializedName("node_interface_1_uid")
        private String nodeInterface1Uid;

        @SerializedName("node_interface_2_uid")
        private String nodeInterface2Uid;

        @SerializedName("max_data_rate_rx")
        private int maxDataRateRx;

        @SerializedName("max_data_rate_tx")
        private int maxDataRateTx;

        @SerializedName("cur_data_rate_rx")
        private int curDataRateRx;

        @SerializedName("cur_data_rate_tx")
        private int curDataRateTx;

        @SerializedName("cur_availability_rx")
        private int curAvailabilityRx;

        @SerializedName("cur_availability_tx")
        private int curAvailabilityTx;

        @SerializedName("last_connected")
        private int lastConnected;

        @SerializedName("rx_rssi")
        private int rxRssi;

        @SerializedName("rx_rsni")
        private int rxRsni;

        @SerializedName("tx_rsni")
        private int txRsni;

        @SerializedName("rx_rcpi")
        private int rxRcpi;

        @SerializedName("tx_rcpi")
        private int txRcpi;

        /**
         * Boxed so that a missing learned_via_lldp key stays null and can be told apart from an
         * explicit false.
         */
        @SerializedName("learned_via_lldp")
        private Boolean learnedViaLldp;

        /**
         * Maps a null state to an empty string first, so ConnectionState.of is always handed a
         * non-null argument.
         */
        public ConnectionState getConnectionState() {
            return ConnectionState.of(state == null ? "" : state);
        }

        public int getCurDataRateRx() {
            return curDataRateRx;
        }

        public int getCurDataRateTx() {
            return curDataRateTx;
        }

        public String getUid() {
            return uid;
        }

        public Boolean getLearnedViaLldp() {
            return learnedViaLldp;
        }

        /**
         * linkType is compared with == because enum constants are single instances. All twenty
         * fields take part here, the same set that hashCode uses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NodeLinks nodeLinks = (NodeLinks) o;
            return maxDataRateRx == nodeLinks.maxDataRateRx &&
                    maxDataRateTx == nodeLinks.maxDataRateTx &&
                    curDataRateRx == nodeLinks.curDataRateRx &&
                    curDataRateTx == nodeLinks.curDataRateTx &&
                    curAvailabilityRx == nodeLinks.curAvailabilityRx &&
                    curAvailabilityTx == nodeLinks.curAvailabilityTx &&
                    lastConnected == nodeLinks.lastConnected &&
                    rxRssi == nodeLinks.rxRssi &&
                    rxRsni == nodeLinks.rxRsni &&
                    txRsni == nodeLinks.txRsni &&
                    rxRcpi == nodeLinks.rxRcpi &&
                    txRcpi == nodeLinks.txRcpi &&
                    Objects.equals(uid, nodeLinks.uid) &&
                    linkType == nodeLinks.linkType &&
                    Objects.equals(state, nodeLinks.state) &&
                    Objects.equals(node1Uid, nodeLinks.node1Uid) &&
                    Objects.equals(node2Uid, nodeLinks.node2Uid) &&
                    Objects.equals(nodeInterface1Uid, nodeLinks.nodeInterface1Uid) &&
                    Objects.equals(nodeInterface2Uid, nodeLinks.nodeInterface2Uid) &&
                    Objects.equals(learnedViaLldp, nodeLinks.learnedViaLldp);
        }

        public int getMaxDataRateRx() {
            return maxDataRateRx;
        }

        public int getMaxDataRateTx() {
            return maxDataRateTx;
        }

        public String getNode1Uid() {
            return node1Uid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, linkType, state, node1Uid, node2Uid, nodeInterface1Uid, nodeInterface2Uid, maxDataRateRx, maxDataRateTx, curDataRateRx, curDataRateTx, curAvailabilityRx, curAvailabilityTx, lastConnected, rxRssi, rxRsni, txRsni, rxRcpi, txRcpi, learnedViaLldp);
        }

        public String getNodeInterface1Uid() {
            return nodeInterface1Uid;
        }

        public String getNode2Uid() {
            return node2Uid;
        }

        public String getNodeInterface2Uid() {
            return nodeInterface2Uid;
        }

        public Type getLinkType() {
            return linkType;
        }

        /**
         * Checks the raw state text directly rather than through ConnectionState. "connected" or
         * "CONNECTED" gives true, while null gives false because equalsIgnoreCase is called on the
         * literal.
         */
        public boolean isConnected() {
            return "connected".equalsIgnoreCase(state);
        }
    }

    /**
     * One interface of a node, carrying its identity, type and MAC address, radio details such as
     * ssid, opmode and channel, and the links attached to it.
     */
    public static class NetworkInterface {
        @SerializedName("uid")
        private String uid;

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private Type interfaceType;

        @SerializedName("blocking_state")
        private String blockingState;

        @SerializedName("mac_address")
        private String macAddress;

        @SerializedName("node_links")
        private List<NodeLinks> nodeLinks;

        @SerializedName("ssid")
        private String ssid;

        @SerializedName("opmode")
        private String opmode;

        @SerializedName("security")
        private String security;

        @SerializedName("supported_streams_tx")
        private List<List<String>> supportedStreamsTx;

        @SerializedName("supported_streams_rx")
        private List<List<String>> supportedStreamsRx;

        @SerializedName("current_channel")
        private int currentChannel;

        @SerializedName("current_channel_info")
        private WifiChannelInfo currentChannelInfo;

        @SerializedName("phymodes")
        private List<String> phymodes;

        @SerializedName("channel_utilization")
        private int channelUtilization;

        @SerializedName("anpi")
        private int anpi;

        @SerializedName("rrm_compliant")
        private boolean rrmCompliant;

        @SerializedName("client_position")
        private String clientPosition;

        @SerializedName("channel_list")
        private List<Channel> channelList;

        /**
         * Boxed like lldpActive, so null means the key was absent rather than false.
         */
        @SerializedName("link_detected")
        private Boolean linkDetected;

        @SerializedName("lldp_active")
        private Boolean lldpActive;

        /**
         * Replaces a null position with an empty string before calling ClientPosition.of, the same
         * guard that getConnectionState uses.
         */
        public ClientPosition getClientPosition() {
            return ClientPosition.of(clientPosition == null ? "" : clientPosition);
        }

        public List<NodeLinks> getNodeLinks() {
            return nodeLinks;
        }

        public String getUid() {
            return uid;
        }

        public Boolean getLinkDetected() {
            return linkDetected;
        }

        public Boolean getLldpActive() {
            return lldpActive;
        }

        /**
         * Checks the same twenty-one fields that hashCode hashes, keeping the two consistent. The
         * nodeLinks list is compared element by element through NodeLinks.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NetworkInterface that = (NetworkInterface) o;
            return currentChannel == that.currentChannel &&
                    Objects.equals(currentChannelInfo, that.currentChannelInfo) &&
                    Objects.equals(uid, that.uid) &&
                    Objects.equals(name, that.name) &&
                    interfaceType == that.interfaceType &&
                    Objects.equals(blockingState, that.blockingState) &&
                    Objects.equals(macAddress, that.macAddress) &&
                    Objects.equals(nodeLinks, that.nodeLinks) &&
                    Objects.equals(ssid, that.ssid) &&
                    Objects.equals(opmode, that.opmode) &&
                    Objects.equals(security, that.security) &&
                    Objects.equals(supportedStreamsTx, that.supportedStreamsTx) &&
                    Objects.equals(supportedStreamsRx, that.supportedStreamsRx) &&
                    Objects.equals(phymodes, that.phymodes) &&
                    channelUtilization == that.channelUtilization &&
                    anpi == that.anpi &&
                    rrmCompliant == that.rrmCompliant &&
                    Objects.equals(clientPosition, that.clientPosition) &&
                    Objects.equals(channelList, that.channelList) &&
                    Objects.equals(linkDetected, that.linkDetected) &&
                    Objects.equals(lldpActive, that.lldpActive);
        }

        public String getMacAddress() {
            return macAddress;
        }

        public String getName() {
            return name;
        }

        public Type getInterfaceType() {
            return interfaceType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, name, interfaceType, blockingState, macAddress, nodeLinks, ssid, opmode, security, supportedStreamsTx, supportedStreamsRx, currentChannel, currentChannelInfo, phymodes, channelUtilization, anpi, rrmCompliant, clientPosition, channelList, linkDetected, lldpActive);
        }

        public String getOpmode() {
            return opmode;
        }

        public String getSecurity() {
            return security;
        }
    }

    public static class StreamProperty {
        private String name;
        private int count;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StreamProperty that = (StreamProperty) o;
            return count == that.count &&
                    Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, count);
        }
    }
}
