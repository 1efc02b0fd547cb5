/*
 * Declares Retrofit endpoints that each POST a SOAP body to the same x_appsetup control path. The
 * SOAPACTION header chooses which action the device runs, and the SOAPIF header names the device
 * type. Calling a method sends nothing: the returned Call must be executed or enqueued, and a Call
 * can run only once, so a retry needs clone(). Request bodies are serialized by whatever converter
 * the Retrofit instance was built with.
 */
package net.calnetra;

import de.zalriza.efa.api.models.appregistration.AppRegistrationConfigResponse;
import de.zalriza.efa.api.models.appregistration.AppRegistrationInfoResponse;
import de.zalriza.efa.api.models.appregistration.RegisterApp;
import de.zalriza.efa.api.models.appregistration.RemoteAccessSummaryResponse;
import de.zalriza.efa.api.models.gcm.AppMessageReceiver;
import de.zalriza.efa.api.models.gcm.GetBoxSenderIdResponse;
import de.zalriza.efa.api.models.gcm.SetAppMessageReceiverResponse;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetAppRemoteInfo;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetBoxSenderId;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetConfig;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.ResetEvent;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppMessageFilter;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppVpn;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppVpnWithPfs;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AppSetupService {
    /**
     * Every method here shares this path and SOAPIF value; only the fragment after the hash in
     * SOAPACTION differs, and it must match the device's action name letter for letter, casing
     * included.
     */
    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#GetInfo", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<AppRegistrationInfoResponse> getInfo(@Body GetInfo getInfo);

    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#GetBoxSenderId", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetBoxSenderIdResponse> getBoxSenderId(@Body GetBoxSenderId getBoxSenderId);

    /**
     * The return type is raw ResponseBody, so no model is parsed, and the caller must read and
     * close the body itself.
     */
    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#SetAppVPNwithPFS", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ResponseBody> setAppVpnWithPfs(@Body SetAppVpnWithPfs setAppVpnWithPfs);

    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#GetConfig", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<AppRegistrationConfigResponse> getConfig(@Body GetConfig getConfig);

    /**
     * As with setAppVpnWithPfs, the reply comes back unparsed as a ResponseBody.
     */
    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#RegisterApp", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ResponseBody> registerApp(@Body RegisterApp registerApp);

    /**
     * This counterpart without PFS sends the action SetAppVPN, while the PFS variant above sends
     * SetAppVPNwithPFS with a lowercase "with".
     */
    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#SetAppVPN", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ResponseBody> setAppVpn(@Body SetAppVpn setAppVpn);

    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#SetAppMessageFilter", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ResponseBody> setAppMessageFilter(@Body SetAppMessageFilter setAppMessageFilter);

    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#GetAppRemoteInfo", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<RemoteAccessSummaryResponse> getAppRemoteInfo(@Body GetAppRemoteInfo getAppRemoteInfo);

    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#ResetEvent", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ResponseBody> resetEvent(@Body ResetEvent resetEvent);

    /**
     * The body type AppMessageReceiver does not follow the action's name, and unlike the other
     * setters the reply is parsed into a typed response.
     */
    @POST("/upnp/control/x_appsetup")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_AppSetup:1#SetAppMessageReceiver", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetAppMessageReceiverResponse> setAppMessageReceiver(@Body AppMessageReceiver appMessageReceiver);
}
