/*
 * Implements WanConfigApi over three sources. Link status, add-on infos and link properties come
 * from the UPnP WAN client. The active provider comes from the WAN provider config. Host WAN
 * access and ticket time go to the host-filter service. Each method forwards a single call, and
 * only setProviderEnabled transforms its argument.
 */
package app.boxservice;

import app.api.WanConfigApi;

import de.zalriza.efa.api.models.hostfilter.AddTicketTimeToHostEntryByIpResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetActiveProviderResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetAddonInfosResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetCommonLinkPropertiesResponse;

import app.network.soap.HostFilterService;
import app.network.soap.WanProviderConfig;

import app.upnp.WanConfigUpnp;

import app.preconditions.Preconditions;

public class WanConfigService implements WanConfigApi {

  private final WanProviderConfig wanCommonConfig;

  private final HostFilterService hostFilter;

  private final WanConfigUpnp wanConfig;

  /**
   * The UPnP client is stored without a null check, unlike the two SOAP services.
   */
  public WanConfigService(final WanProviderConfig wanCommonInterfaceConfigTr064,
                          final HostFilterService hostFilterTr064,
                          final WanConfigUpnp telbeviaUpnp) {

    Preconditions.checkNotNull(wanCommonInterfaceConfigTr064, "wanCommonInterfaceConfigTr064");
    Preconditions.checkNotNull(hostFilterTr064, "hostFilterTr064");

    this.wanCommonConfig = wanCommonInterfaceConfigTr064;
    this.hostFilter = hostFilterTr064;
    this.wanConfig = telbeviaUpnp;
  }

  @Override
  public boolean isConnected() {
    return this.wanConfig.isConnected();
  }

  @Override
  public GetAddonInfosResponse getAddonInfos() {
    return this.wanConfig.getAddonInfos();
  }

  @Override
  public GetCommonLinkPropertiesResponse getCommonLinkProperties() {
    return this.wanConfig.getCommonLinkProperties();
  }

  @Override
  public GetActiveProviderResponse getActiveProvider() {
    return this.wanCommonConfig.getActiveProvider();
  }


  /**
   * Inverts enabled before calling disallowWanAccessByIp: enabled=true sends false and
   * enabled=false sends true. macAddress is passed unchanged as the first argument.
   */
  @Override
  public boolean setProviderEnabled(final String macAddress, final boolean enabled) {
    return this.hostFilter.disallowWanAccessByIp(macAddress, !enabled);
  }

  /**
   * The response is whatever addTicketTime returns for hostIp.
   */
  @Override
  public AddTicketTimeToHostEntryByIpResponse getTicketTimeForHost(final String hostIp) {
    return this.hostFilter.addTicketTime(hostIp);
  }

}
