package app.fritz.soap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import de.zalriza.efa.api.models.remoteaccess.GetExternalIpAddressResponse;
import de.zalriza.efa.api.models.remoteaccess.GetExternalIpV6AddressResponse;
import de.zalriza.efa.core.soap.upnp.actions.wanipconnection.GetExternalIpAddress;
import de.zalriza.efa.core.soap.upnp.actions.wanipconnection.GetExternalIpV6Address;

import retrofit2.Call;

/**
 * Actions of the UPnP service WANIPConnection of the Internet gateway device.
 */
public interface WanIpConnectionService {
  /**
   * Fetches the public IPv6 address used by the IGD.
   */
  @POST("/igdupnp/control/WANIPConn1")
  @Headers({"SOAPACTION: urn:schemas-upnp-org:service:WANIPConnection:1#X_AVM_DE_GetExternalIPv6Address", "SOAPIF: urn:schemas-upnp-org:device:InternetGatewayDevice:1"})
  Call<GetExternalIpV6AddressResponse> getExternalIpV6Address(@Body GetExternalIpV6Address externalIpV6Address);


  /**
   * Fetches the public IPv4 address used by the IGD.
   */
  @POST("/igdupnp/control/WANIPConn1")
  @Headers({"SOAPACTION: urn:schemas-upnp-org:service:WANIPConnection:1#GetExternalIPAddress", "SOAPIF: urn:schemas-upnp-org:device:InternetGatewayDevice:1"})
  Call<GetExternalIpAddressResponse> getExternalIpAddress(@Body GetExternalIpAddress get);
}
