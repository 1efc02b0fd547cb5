/*
 * Declares one Retrofit call that posts a GetSubnetMask body to the LANHostConfigManagement
 * control path, with the SOAPACTION header naming the action; the result arrives as a
 * GetSubnetMaskResponse once the Call is executed.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxconfig.GetSubnetMaskResponse;
import de.zalriza.efa.core.soap.tr064.actions.lanhostconfigmanagement.GetSubnetMask;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LanHostConfigApi {

    @POST("upnp/control/lanhostconfigmgm")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:LANHostConfigManagement:1#GetSubnetMask",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetSubnetMaskResponse> getSubnetMask(@Body GetSubnetMask getSubnetMask);

}
