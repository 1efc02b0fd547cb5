/*
 * Declares one Retrofit call that posts a GetActiveProvider body to the WANCommonInterfaceConfig
 * control path, sending the X_AVM-DE_GetActiveProvider action in the SOAPACTION header and reading
 * a GetActiveProviderResponse.
 */
package net.calnetra;

import de.zalriza.efa.api.models.wanconfiguration.GetActiveProviderResponse;
import de.zalriza.efa.core.soap.tr064.actions.wancommoninterfaceconfiguration.GetActiveProvider;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WanConfigApi {

    @POST("/upnp/control/wancommonifconfig1")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:WANCommonInterfaceConfig:1#X_AVM-DE_GetActiveProvider",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetActiveProviderResponse> getActiveProvider(@Body GetActiveProvider getActiveProvider);

}
