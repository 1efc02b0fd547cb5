/*
 * Declares Retrofit calls for DECT data: three SOAP POSTs to the x_dect control path, each picked
 * by its SOAPACTION header, and one plain GET whose address the caller supplies. Each returns an
 * unsent Call.
 */
package net.calnetra;

import de.zalriza.efa.api.models.dect.DectDevice;
import de.zalriza.efa.core.soap.tr064.actions.dect.DectDeviceList;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetDectListPath;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetDectListPathResponse;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetGenericDectEntryBody;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetNumberOfDectEntriesBody;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetNumberOfDectEntriesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DectService {
    @GET
    Call<DectDeviceList> getDectList(@Url String url);

    @POST("/upnp/control/x_dect")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Dect:1#GetDectListPath", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetDectListPathResponse> getDectListPath(@Body GetDectListPath getDectListPath);

    /**
     * The reply is parsed straight into the DectDevice model rather than into a separate response
     * wrapper.
     */
    @POST("/upnp/control/x_dect")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Dect:1#GetGenericDectEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<DectDevice> getGenericDectEntry(@Body GetGenericDectEntryBody getGenericDectEntryBody);

    @POST("/upnp/control/x_dect")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Dect:1#GetNumberOfDectEntries", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetNumberOfDectEntriesResponse> getNumberOfDectEntries(@Body GetNumberOfDectEntriesBody getNumberOfDectEntriesBody);
}
