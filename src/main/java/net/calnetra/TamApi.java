/*
 * Declares Retrofit calls for the X_AVM-DE_TAM service: four SOAP POSTs to one control path, each
 * picked by its SOAPACTION header, plus a GET that downloads a file from a URL the caller passes.
 * The download goes through @Url, which replaces the base URL for that call, so a full URL passed
 * in is fetched as given.
 */
package net.calnetra;

import de.zalriza.efa.api.models.telephony.GetTamInfoResponse;
import de.zalriza.efa.api.models.telephony.GetTamListResponse;
import de.zalriza.efa.api.models.telephony.MarkMessageReadResponse;
import de.zalriza.efa.api.models.telephony.SetTamEnabledResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetTamInfo;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetTamList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.MarkTamMessageRead;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetTamEnabled;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface TamApi {

    @POST("/upnp/control/x_tam")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_TAM:1#GetList",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetTamListResponse> getTamList(@Body GetTamList getTamList);

    /**
     * The method name says read, but the action sent is MarkMessage; what it marks depends on the
     * fields of the MarkTamMessageRead body.
     */
    @POST("/upnp/control/x_tam")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_TAM:1#MarkMessage",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<MarkMessageReadResponse> markTamMessageRead(@Body MarkTamMessageRead markTamMessageRead);

    @Streaming
    @GET
    @Headers("Accept: application/octet-stream")
    Call<ResponseBody> getTamFile(@Url String url);

    @POST("/upnp/control/x_tam")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_TAM:1#SetEnable",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetTamEnabledResponse> setTamEnabled(@Body SetTamEnabled setTamEnabled);

    @POST("/upnp/control/x_tam")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_TAM:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetTamInfoResponse> getTamInfo(@Body GetTamInfo getTamInfo);

}
