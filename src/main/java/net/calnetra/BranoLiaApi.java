package net.calnetra;

import de.zalriza.efa.api.models.remoteaccess.GetBranoLiaInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BranoLiaApi {

    /**
     * The shared GetInfo body is reused across services, and the SOAPACTION header here sends it
     * to the BranoLia service.
     */
    @POST("/upnp/control/x_branolia")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_BranoLia:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetBranoLiaInfoResponse> getBranoLiaInfo(@Body GetInfo getInfo);

}
