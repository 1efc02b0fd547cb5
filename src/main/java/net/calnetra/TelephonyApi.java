/*
 * Declares Retrofit calls for the X_AVM-DE_OnTel service plus plain GETs for documents fetched by
 * URL. The POST methods share one control path and differ only in SOAPACTION header and body type,
 * covering call barring, deflections, phonebook and call list actions. The GET methods take a full
 * URL through @Url, which replaces the base URL, and read the reply as Phonebooks, CallList or a
 * raw streamed body, depending on the method.
 */
package net.calnetra;

import de.zalriza.efa.api.models.telephony.CallList;
import de.zalriza.efa.api.models.telephony.GetCallListResponse;
import de.zalriza.efa.api.models.telephony.GetDeflectionsResponse;
import de.zalriza.efa.api.models.telephony.SetDeflectionEnableResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.DeleteCallBarringEntry;
import de.zalriza.efa.core.soap.tr064.actions.telephony.DeleteCallBarringEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallBarringList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallBarringListResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetDeflections;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetPhonebookMetadata;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetPhonebookMetadataResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.Phonebooks;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetCallBarringEntry;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetCallBarringEntryResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetDeflectionEnable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface TelephonyApi {

    /**
     * The header names DeleteCallBarringEntryUID while the method name drops the suffix; keep the
     * header string as it is, since the service picks the action from it, not from the Java name.
     */
    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#DeleteCallBarringEntryUID",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<DeleteCallBarringEntryResponse> deleteCallBarringEntry(@Body DeleteCallBarringEntry deleteCallBarringEntry);

    /**
     * The action sent is GetPhonebook; its reply is read as GetPhonebookMetadataResponse, a
     * different type from the Phonebooks returned by the GET methods.
     */
    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#GetPhonebook",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetPhonebookMetadataResponse> getPhonebookMetadata(@Body GetPhonebookMetadata getPhonebook);

    /**
     * Same signature and return type as getPhonebookEntriesFromUrl; both issue a GET to the given
     * URL and convert the body to Phonebooks, so they differ only in name.
     */
    @GET
    Call<Phonebooks> getPhonebooksFromUrl(@Url String url);

    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#SetDeflectionEnable",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetDeflectionEnableResponse> setDeflectionEnable(@Body SetDeflectionEnable setDeflectionEnable);

    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#SetCallBarringEntry",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<SetCallBarringEntryResponse> setCallBarringEntry(@Body SetCallBarringEntry setCallBarringEntry);

    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#GetCallBarringList",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetCallBarringListResponse> getCallBarringList(@Body GetCallBarringList getCallBarringList);

    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#GetDeflections",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetDeflectionsResponse> getDeflections(@Body GetDeflections getDeflections);

    @POST("/upnp/control/x_contact")
    @Headers({
            "SOAPACTION: urn:dslforum-org:service:X_AVM-DE_OnTel:1#GetCallList",
            "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"
    })
    Call<GetCallListResponse> getCallList(@Body GetCallList getCallList);

    @GET
    Call<Phonebooks> getPhonebookEntriesFromUrl(@Url String url);

    /**
     * Streams the body without buffering it; the caller must close the ResponseBody, and the
     * Accept header asks for octet-stream content.
     */
    @Streaming
    @GET
    @Headers("Accept: application/octet-stream")
    Call<ResponseBody> getFileFromUrl(@Url String url);

    /**
     * Converts the fetched document to CallList, not GetCallListResponse, which is the reply type
     * of the SOAP getCallList above.
     */
    @GET
    Call<CallList> getCallListFromUrl(@Url String url);

}
