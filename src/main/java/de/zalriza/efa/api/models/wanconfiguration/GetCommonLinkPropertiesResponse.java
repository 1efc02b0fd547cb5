/*
 * Maps a GetCommonLinkPropertiesResponse XML element to the WAN access type, the physical link
 * status and the layer-1 maximum upstream and downstream bit rates, each exposed through a getter.
 * With strict=false, extra elements in the reply are skipped.
 */
package de.zalriza.efa.api.models.wanconfiguration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetCommonLinkPropertiesResponse", strict = false)
public class GetCommonLinkPropertiesResponse {

    @Element(name = "NewWANAccessType", required = false)
    private WanAccessType wanAccessType;

    /**
     * Primitive longs, so a missing rate element reads as 0 instead of failing.
     */
    @Element(name = "NewLayer1UpstreamMaxBitRate", required = false)
    private long layer1UpstreamMaxBitRate;

    @Element(name = "NewLayer1DownstreamMaxBitRate", required = false)
    private long layer1DownstreamMaxBitRate;

    @Element(name = "NewPhysicalLinkStatus", required = false)
    private PhysicalLinkStatus physicalLinkStatus;

    public long getLayer1DownstreamMaxBitRate() {
        return layer1DownstreamMaxBitRate;
    }

    public long getLayer1UpstreamMaxBitRate() {
        return layer1UpstreamMaxBitRate;
    }

    public PhysicalLinkStatus getPhysicalLinkStatus() {
        return physicalLinkStatus;
    }

    public WanAccessType getWanAccessType() {
        return wanAccessType;
    }

    /**
     * Wraps every value in single quotes, numbers included, and labels each field with a new
     * prefix.
     */
    @Override
    public String toString() {
        return "GetCommonLinkPropertiesResponse{" +
                "newWanAccessType='" + wanAccessType + '\'' +
                ", newLayer1UpstreamMaxBitRate='" + layer1UpstreamMaxBitRate + '\'' +
                ", newLayer1DownstreamMaxBitRate='" + layer1DownstreamMaxBitRate + '\'' +
                ", newPhysicalLinkStatus='" + physicalLinkStatus + '\'' +
                '}';
    }
}
