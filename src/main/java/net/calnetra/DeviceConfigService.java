/*
 * Declares three Retrofit SOAP POSTs to the deviceconfig control path: one creates a URL session
 * ID, one sends support data and one reads support-data info. Each returns an unsent Call.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.CreateUrlSid;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.GetSupportDataInfo;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.SendSupportData;
import de.zalriza.efa.core.soap.tr064.actions.deviceconfig.SendSupportDataResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DeviceConfigService {
    /**
     * The service URN is the plain DeviceConfig:1, yet each action name carries the X_AVM-DE_
     * prefix, so the header must keep that prefix exactly as written.
     */
    @POST("/upnp/control/deviceconfig")
    @Headers({"SOAPACTION: urn:dslforum-org:service:DeviceConfig:1#X_AVM-DE_CreateUrlSID", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<CreateUrlSidResponse> createUrlSid(@Body CreateUrlSid createUrlSid);

    /**
     * This action's request and response types both come from the deviceconfig actions package,
     * while the other two replies use boxconfig models.
     */
    @POST("/upnp/control/deviceconfig")
    @Headers({"SOAPACTION: urn:dslforum-org:service:DeviceConfig:1#X_AVM-DE_SendSupportData", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SendSupportDataResponse> sendSupportData(@Body SendSupportData sendSupportData);

    @POST("/upnp/control/deviceconfig")
    @Headers({"SOAPACTION: urn:dslforum-org:service:DeviceConfig:1#X_AVM-DE_GetSupportDataInfo", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetSupportDataInfoResponse> getSupportDataInfo(@Body GetSupportDataInfo getSupportDataInfo);
}
