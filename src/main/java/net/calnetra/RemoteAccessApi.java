/*
 * Declares two Retrofit calls on the X_AVM-DE_RemoteAccess control path, which begins with a slash
 * and so resolves from the host root. They share the endpoint, and only the SOAPACTION header
 * picks GetInfo or GetDDNSInfo.
 */
package net.calnetra;

import de.zalriza.efa.api.models.remoteaccess.GetDdnsInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.remoteaccess.GetDdnsInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RemoteAccessApi {

    /**
     * Takes the shared GetInfo body; the header, not the body type, routes it to this service.
     */
    @POST("/upnp/control/x_remote")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_RemoteAccess:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetRemoteAccessInfoResponse> getRemoteAccessInfo(@Body GetInfo getInfo);

    @POST("/upnp/control/x_remote")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_RemoteAccess:1#GetDDNSInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetDdnsInfoResponse> getDdnsInfo(@Body GetDdnsInfo getDdnsInfo);

}
