/*
 * Declares three Retrofit calls that POST to the same LANConfigSecurity control path and differ
 * only in the SOAPACTION header and in their request and response types. The path has no leading
 * slash, so Retrofit resolves it against the base URL's path rather than the host root, unlike
 * most of the other service interfaces here.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxconfig.AnonymousLoginResponse;
import de.zalriza.efa.api.models.boxconfig.GetUserListResponse;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetAnonymousLogin;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetLanConfigSecurityInfo;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetLanConfigSecurityInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetUserList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LanConfigSecurityApi {

    @POST("upnp/control/lanconfigsecurity")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:LANConfigSecurity:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetLanConfigSecurityInfoResponse> getSecurityInfo(@Body GetLanConfigSecurityInfo body);

    /**
     * Both X_AVM-DE actions share this endpoint, and the header alone tells the service which one
     * to run, so a copied method needs its header changed too.
     */
    @POST("upnp/control/lanconfigsecurity")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:LANConfigSecurity:1#X_AVM-DE_GetUserList",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetUserListResponse> getUserList(@Body GetUserList body);

    @POST("upnp/control/lanconfigsecurity")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:LANConfigSecurity:1#X_AVM-DE_GetAnonymousLogin",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<AnonymousLoginResponse> getAnonymousLogin(@Body GetAnonymousLogin body);

}
