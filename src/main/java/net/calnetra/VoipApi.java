/*
 * Declares two Retrofit calls on the X_VoIP control path, sending X_AVM-DE_GetNumbers and
 * GetVoIPCommonAreaCode. Both share the endpoint, and the SOAPACTION header alone tells the
 * service which action to run.
 */
package net.calnetra;

import de.zalriza.efa.api.models.telephony.GetNumbersResponse;
import de.zalriza.efa.api.models.telephony.GetVoipCommonAreaCodeResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetNumbers;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetVoipCommonAreaCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VoipApi {

    @POST("/upnp/control/x_voip")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_VoIP:1#X_AVM-DE_GetNumbers",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetNumbersResponse> getNumbers(@Body GetNumbers getNumbers);

    /**
     * The header action keeps the service's own casing, GetVoIPCommonAreaCode; the Java name's
     * casing has no effect on the request.
     */
    @POST("/upnp/control/x_voip")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_VoIP:1#GetVoIPCommonAreaCode",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetVoipCommonAreaCodeResponse> getVoipCommonAreaCode(@Body GetVoipCommonAreaCode getVoipCommonAreaCode);

}
