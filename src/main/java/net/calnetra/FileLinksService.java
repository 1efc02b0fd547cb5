/*
 * Declares Retrofit calls for file links: seven SOAP POSTs to the x_filelinks control path, which
 * count, create, update, read, delete and locate the list path, plus one plain GET that fetches a
 * list from an address the caller gives. Each returns an unsent Call whose reply is converted into
 * its paired response model.
 */
package net.calnetra;

import de.zalriza.efa.api.models.storage.FileLinkList;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.DeleteFileLinkEntry;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.DeleteFileLinkEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetFileLinkListPath;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetFileLinkListPathResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetGenericFileLinkEntry;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetGenericFileLinkEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetNumberOfFileLinkEntries;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetNumberOfFileLinkEntriesResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetSpecificFileLinkEntry;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.GetSpecificFileLinkEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.NewFileLinkEntry;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.NewFileLinkEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.SetFileLinkEntry;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.SetFileLinkEntryResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FileLinksService {
    /**
     * The action names in the headers spell Filelink with a lowercase l, while the Java names use
     * FileLink; the header strings are sent to the device as written and must stay that way.
     */
    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#GetNumberOfFilelinkEntries", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetNumberOfFileLinkEntriesResponse> getNumberOfFileLinkEntries(@Body GetNumberOfFileLinkEntries getNumberOfFileLinkEntries);

    /**
     * Each action has its own request class and its own response class, so adding an action means
     * adding both models as well as the method.
     */
    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#NewFilelinkEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<NewFileLinkEntryResponse> newFileLinkEntry(@Body NewFileLinkEntry newFileLinkEntry);

    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#SetFilelinkEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetFileLinkEntryResponse> setFileLinkEntry(@Body SetFileLinkEntry setFileLinkEntry);

    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#GetGenericFilelinkEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetGenericFileLinkEntryResponse> getGenericFileLinkEntry(@Body GetGenericFileLinkEntry getGenericFileLinkEntry);

    @GET
    Call<FileLinkList> getFileLinkList(@Url String url);

    /**
     * Unlike getFileLinkList, this is a SOAP POST to the fixed control path.
     */
    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#GetFilelinkListPath", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetFileLinkListPathResponse> getFileLinkListPath(@Body GetFileLinkListPath getFileLinkListPath);

    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#GetSpecificFilelinkEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetSpecificFileLinkEntryResponse> getSpecificFileLinkEntry(@Body GetSpecificFileLinkEntry getSpecificFileLinkEntry);

    /**
     * Deleting uses the same path and SOAPIF as the other actions; only the DeleteFilelinkEntry
     * fragment in SOAPACTION sets it apart.
     */
    @POST("/upnp/control/x_filelinks")
    @Headers({"SOAPACTION: urn:dslforum-org:service:X_AVM-DE_Filelinks:1#DeleteFilelinkEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<DeleteFileLinkEntryResponse> deleteFileLinkEntry(@Body DeleteFileLinkEntry deleteFileLinkEntry);
}
