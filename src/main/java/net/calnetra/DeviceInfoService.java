/*
 * Declares one Retrofit SOAP POST to the deviceinfo control path that asks for the security port
 * and returns an unsent Call whose reply becomes a GetSecurityPortResponse.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxconfig.GetSecurityPortResponse;
import de.zalriza.efa.core.soap.tr064.actions.deviceinfo.GetSecurityPort;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DeviceInfoService {
    @POST("/upnp/control/deviceinfo")
    @Headers({"SOAPACTION: urn:dslforum-org:service:DeviceInfo:1#GetSecurityPort", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetSecurityPortResponse> getSecurityPort(@Body GetSecurityPort getSecurityPort);
}
