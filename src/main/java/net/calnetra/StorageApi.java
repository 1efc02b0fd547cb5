/*
 * Declares four Retrofit calls that POST to the same X_AVM-DE_Storage control path, two of them
 * Get or Request actions and two Set actions. Each returns an unexecuted Call; nothing reaches the
 * device until the caller runs execute() or enqueue(), and a Call can run only once, so a retry
 * needs clone().
 */
package net.calnetra;

import de.zalriza.efa.api.models.storage.FtpInfo;
import de.zalriza.efa.api.models.storage.FtpWanInfo;
import de.zalriza.efa.core.soap.tr064.actions.storage.GetInfoBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.RequestFtpServerWanBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerResponse;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerWanBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerWanResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface StorageApi {

    @POST("/upnp/control/x_storage")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Storage:1#RequestFTPServerWAN",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<FtpWanInfo> requestFtpServerWan(@Body RequestFtpServerWanBody body);

    /**
     * Uses SetFTPServerWAN, a different action from RequestFTPServerWAN above on the same path;
     * the header string decides which one the device runs.
     */
    @POST("/upnp/control/x_storage")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Storage:1#SetFTPServerWAN",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetFtpServerWanResponse> setFtpServerWan(@Body SetFtpServerWanBody body);

    @POST("/upnp/control/x_storage")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Storage:1#SetFTPServer",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetFtpServerResponse> setFtpServer(@Body SetFtpServerBody body);


    /**
     * Unlike the RemoteAccessApi and UserInterfaceApi calls, this GetInfo takes a storage-specific
     * GetInfoBody rather than the shared GetInfo type.
     */
    @POST("/upnp/control/x_storage")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Storage:1#GetInfo",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<FtpInfo> getFtpInfo(@Body GetInfoBody body);
}
