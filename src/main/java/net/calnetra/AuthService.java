/*
 * Declares two Retrofit SOAP calls on the x_auth control path, one reading the auth state and one
 * writing its config. Each returns an unsent Call that the caller executes or enqueues.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxauth.SetConfigResponse;
import de.zalriza.efa.core.soap.tr064.actions.auth.GetState;
import de.zalriza.efa.core.soap.tr064.actions.auth.GetStateResponse;
import de.zalriza.efa.core.soap.tr064.actions.auth.SetConfig;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthService {
    @POST("/upnp/control/x_auth")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Auth:1#GetState", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetStateResponse> getState(@Body GetState getState);

    /**
     * Uses the same path and SOAPIF as getState; only the action after the hash differs.
     */
    @POST("/upnp/control/x_auth")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Auth:1#SetConfig", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetConfigResponse> setConfig(@Body SetConfig setConfig);
}
