/*
 * Declares Retrofit calls for the hosts service: SOAP POSTs to the hosts control path that read
 * host counts, single entries, info and list paths, or set friendly names and prioritization, plus
 * two plain GETs that fetch a host list from an address the caller gives. Each returns an unsent
 * Call. The SOAPACTION header picks the action; several action names carry the X_AVM-DE_ prefix,
 * while standard ones such as GetGenericHostEntry do not.
 */
package net.calnetra;

import de.zalriza.efa.api.models.homenetwork.ExtendedHost;
import de.zalriza.efa.api.models.homenetwork.GetHostListPathResponse;
import de.zalriza.efa.api.models.homenetwork.GetHostNumberOfEntriesResponse;
import de.zalriza.efa.api.models.homenetwork.GetHostsInfoResponse;
import de.zalriza.efa.api.models.homenetwork.GetMeshNodesPathResponse;
import de.zalriza.efa.api.models.homenetwork.Host;
import de.zalriza.efa.api.models.homenetwork.HostList;
import de.zalriza.efa.core.soap.converter.RawJson;
import de.zalriza.efa.core.soap.tr064.actions.homenetwork.SetRealtimePrioritizationByIpResponse;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetGenericHostEntry;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetGenericHostEntryExt;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostListPath;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostNumberOfEntries;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostsInfo;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetMeshListPath;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetSpecificHostEntry;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyName;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyNameByIp;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyNameByIpResponse;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyNameResponse;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetRealtimePrioritizationByIP;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HostsService {
    /**
     * Both getSpecificHostEntry and getGenericHostEntry convert their reply into the same Host
     * model, so a change to Host affects both.
     */
    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#GetSpecificHostEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<Host> getSpecificHostEntry(@Body GetSpecificHostEntry getSpecificHostEntry);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetHostListPath", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetHostListPathResponse> getHostListPath(@Body GetHostListPath getHostListPath);

    @GET
    Call<HostList> getHostList(@Url String url);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#GetGenericHostEntry", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<Host> getGenericHostEntry(@Body GetGenericHostEntry getGenericHostEntry);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetInfo", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetHostsInfoResponse> getHostsInfo(@Body GetHostsInfo getHostsInfo);

    /**
     * The Java name adds "Realtime", but the action sent is X_AVM-DE_SetPrioritizationByIP, and
     * the response model comes from the homenetwork actions package.
     */
    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_SetPrioritizationByIP", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetRealtimePrioritizationByIpResponse> setRealtimePrioritizationByIp(@Body SetRealtimePrioritizationByIP setRealtimePrioritizationByIP);

    /**
     * This X_AVM-DE action is separate from GetGenericHostEntry, and its reply maps to
     * ExtendedHost rather than Host.
     */
    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetGenericHostEntryExt", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<ExtendedHost> getGenericHostEntryExt(@Body GetGenericHostEntryExt getGenericHostEntryExt);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#GetHostNumberOfEntries", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetHostNumberOfEntriesResponse> getHostNumberOfEntries(@Body GetHostNumberOfEntries getHostNumberOfEntries);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_GetMeshListPath", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<GetMeshNodesPathResponse> getMeshListPath(@Body GetMeshListPath getMeshListPath);

    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_SetFriendlyName", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetFriendlyNameResponse> setFriendlyName(@Body SetFriendlyName setFriendlyName);

    @GET
    @RawJson
    Call<String> getHostListRaw(@Url String url);

    /**
     * This sets a friendly name like setFriendlyName, but through a separate ByIP action with its
     * own request and response types.
     */
    @POST("/upnp/control/hosts")
    @Headers({"SOAPACTION: urn:dslforum-org:service:Hosts:1#X_AVM-DE_SetFriendlyNameByIP", "SOAPIF: urn:dslforum-org:device:InternetGatewayDevice:1"})
    Call<SetFriendlyNameByIpResponse> setFriendlyNameByIp(@Body SetFriendlyNameByIp setFriendlyNameByIp);
}
