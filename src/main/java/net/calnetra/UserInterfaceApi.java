/*
 * Declares three Retrofit calls on the UserInterface control path for firmware info, update info
 * and an update request. Each runs only when the caller executes the returned Call.
 */
package net.calnetra;

import de.zalriza.efa.api.models.boxconfig.DoUpdateResponse;
import de.zalriza.efa.api.models.boxconfig.FirmwareInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetUpdateInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.userinterface.DoUpdate;
import de.zalriza.efa.core.soap.tr064.actions.userinterface.GetUpdateInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserInterfaceApi {

    /**
     * Standard GetInfo action with the shared GetInfo body; distinct from getUpdateInfo, which
     * sends X_AVM-DE_GetInfo on the same path.
     */
    @POST("/upnp/control/userif")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:UserInterface:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<FirmwareInfoResponse> getFirmwareInfo(@Body GetInfo getInfo);

    /**
     * Sends X_AVM-DE_DoUpdate; unlike the two Get actions beside it, executing this Call asks the
     * device to act rather than report.
     */
    @POST("/upnp/control/userif")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:UserInterface:1#X_AVM-DE_DoUpdate",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<DoUpdateResponse> doUpdate(@Body DoUpdate doUpdate);

    @POST("/upnp/control/userif")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:UserInterface:1#X_AVM-DE_GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetUpdateInfoResponse> getUpdateInfo(@Body GetUpdateInfo getUpdateInfo);


}
