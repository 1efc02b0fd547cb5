package app.fritz.soap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import de.zalriza.efa.api.models.wanconfiguration.GetAddonInfosResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetCommonLinkPropertiesResponse;
import de.zalriza.efa.api.models.wanconfiguration.GetDsliteStatusResponse;
import de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig.GetAddonInfos;
import de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig.GetCommonLinkProperties;
import de.zalriza.efa.core.soap.upnp.actions.wancommoninterfaceconfig.GetDsliteStatus;

import retrofit2.Call;

/**
 * Actions of the UPnP service WANCommonInterfaceConfig of the Internet gateway device.
 */
public interface WanCommonInterfaceService {
  /**
   * Requests the add-on infos of the WAN interface.
   */
  @POST("/igdupnp/control/WANCommonIFC1")
  @Headers({"SOAPACTION: urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1#GetAddonInfos", "SOAPIF: urn:schemas-upnp-org:device:InternetGatewayDevice:1"})
  Call<GetAddonInfosResponse> getAddonInfos(@Body GetAddonInfos getAddonInfos);


  /**
   * Requests the common link properties of the WAN interface.
   */
  @POST("/igdupnp/control/WANCommonIFC1")
  @Headers({"SOAPACTION: urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1#GetCommonLinkProperties", "SOAPIF: urn:schemas-upnp-org:device:InternetGatewayDevice:1"})
  Call<GetCommonLinkPropertiesResponse> getCommonLinkProperties(@Body GetCommonLinkProperties properties);

  /**
   * Requests the status of the DS-Lite Internet connection.
   */
  @POST("/igdupnp/control/WANCommonIFC1")
  @Headers({"SOAPACTION: urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1#X_AVM_DE_GetDsliteStatus", "SOAPIF: urn:schemas-upnp-org:device:InternetGatewayDevice:1"})
  Call<GetDsliteStatusResponse> getDsliteStatus(@Body GetDsliteStatus dsliteStatus);
}
