/*
 * Maps a GetAddonInfosResponse XML element onto fields with Simple XML. These cover traffic rates,
 * byte counters, disconnect times, DNS servers, and 64-bit counters and link rates. Every element
 * is optional, and strict=false lets unmapped elements be skipped, so a partial reply still
 * parses. Only the access type and the two 64-bit link rates have getters; the rest is visible
 * only through toString.
 */
package de.zalriza.efa.api.models.wanconfiguration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetAddonInfosResponse", strict = false)
public class GetAddonInfosResponse {

    /**
     * Primitive long fields stay 0 when their element is missing, so a zero cannot be told apart
     * from an absent value.
     */
    @Element(name = "NewByteSendRate", required = false)
    private long byteSendRate;

    @Element(name = "NewByteReceiveRate", required = false)
    private long byteReceiveRate;

    @Element(name = "NewPacketSendRate", required = false)
    private long packetSendRate;

    @Element(name = "NewPacketReceiveRate", required = false)
    private long packetReceiveRate;

    @Element(name = "NewTotalBytesSent", required = false)
    private long totalBytesSent;

    @Element(name = "NewTotalBytesReceived", required = false)
    private long totalBytesReceived;

    @Element(name = "NewAutoDisconnectTime", required = false)
    private long autoDisconnectTime;

    @Element(name = "NewIdleDisconnectTime", required = false)
    private long idleDisconnectTime;

    @Element(name = "NewDNSServer1", required = false)
    private String dnsServer1;

    @Element(name = "NewDNSServer2", required = false)
    private String dnsServer2;

    @Element(name = "NewVoipDNSServer1", required = false)
    private String voipDnsServer1;

    @Element(name = "NewVoipDNSServer2", required = false)
    private String voipDnsServer2;

    @Element(name = "NewUpnpControlEnabled", required = false)
    private int upnpControlEnabled;

    @Element(name = "NewRoutedBridgedModeBoth", required = false)
    private int routedBridgedModeBoth;

    /**
     * The 64-bit values use boxed Long, so they are null rather than 0 when the reply omits them,
     * and the getters below can return null.
     */
    @Element(name = "NewX_AVM_DE_TotalBytesSent64", required = false)
    private Long totalBytesSent64;

    @Element(name = "NewX_AVM_DE_TotalBytesReceived64", required = false)
    private Long totalBytesReceived64;

    @Element(name = "NewX_AVM_DE_WANAccessType", required = false)
    private WanAccessType wanAccessType;

    @Element(name = "NewX_AVM_DE_Layer1UpstreamMaxBitRate64", required = false)
    private Long layer1UpstreamRate64;

    @Element(name = "NewX_AVM_DE_Layer1DownstreamMaxBitRate64", required = false)
    private Long layer1DownstreamRate64;

    /**
     * Returns null when NewX_AVM_DE_Layer1DownstreamMaxBitRate64 was absent, so assigning it
     * straight to a long throws NullPointerException; the upstream getter behaves the same.
     */
    public Long getLayer1DownstreamRate64() {
        return layer1DownstreamRate64;
    }

    public Long getLayer1UpstreamRate64() {
        return layer1UpstreamRate64;
    }

    public WanAccessType getWanAccessType() {
        return wanAccessType;
    }

    /**
     * Prints every mapped field, puts string fields in single quotes and shows null fields as the
     * text null.
     */
    @Override
    public String toString() {
        return "GetAddonInfosResponse{" +
                "byteSendRate=" + byteSendRate +
                ", byteReceiveRate=" + byteReceiveRate +
                ", packetSendRate=" + packetSendRate +
                ", packetReceiveRate=" + packetReceiveRate +
                ", totalBytesSent=" + totalBytesSent +
                ", totalBytesReceived=" + totalBytesReceived +
                ", autoDisconnectTime=" + autoDisconnectTime +
                ", idleDisconnectTime=" + idleDisconnectTime +
                ", dnsServer1='" + dnsServer1 + '\'' +
                ", dnsServer2='" + dnsServer2 + '\'' +
                ", voipDnsServer1='" + voipDnsServer1 + '\'' +
                ", voipDnsServer2='" + voipDnsServer2 + '\'' +
                ", upnpControlEnabled=" + upnpControlEnabled +
                ", routedBridgedModeBoth=" + routedBridgedModeBoth +
                ", totalBytesSent64=" + totalBytesSent64 +
                ", totalBytesReceived64=" + totalBytesReceived64 +
                ", wanAccessType=" + wanAccessType +
                ", layer1UpstreamRate64=" + layer1UpstreamRate64 +
                ", layer1DownstreamRate64=" + layer1DownstreamRate64 +
                '}';
    }
}
