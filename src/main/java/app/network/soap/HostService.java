/*
 * Implements HostNetworkApi over the hosts SOAP service: listing hosts, reading single entries,
 * renaming and flagging hosts, and reading mesh data. Listing prefers a path-based request, where
 * an action returns a path that is appended to the session's base URL and fetched in one call.
 * When the path action is unavailable, the list is built one index at a time, and each entry falls
 * back from the extended action to the basic one. hostsService is taken once from the client in
 * the constructor and reused by most calls.
 */
package app.network.soap;

import app.api.HostNetworkApi;
import client.FritzBoxClient;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.homenetwork.ExtendedHost;
import de.zalriza.efa.api.models.homenetwork.GetHostListPathResponse;
import de.zalriza.efa.api.models.homenetwork.GetHostNumberOfEntriesResponse;
import de.zalriza.efa.api.models.homenetwork.GetHostsInfoResponse;
import de.zalriza.efa.api.models.homenetwork.GetMeshNodesPathResponse;
import de.zalriza.efa.api.models.homenetwork.Host;
import de.zalriza.efa.api.models.homenetwork.HostItem;
import de.zalriza.efa.api.models.homenetwork.HostList;
import de.zalriza.efa.api.models.homenetwork.MeshNodes;
import de.zalriza.efa.api.models.utils.MeshUtils;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetGenericHostEntry;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetGenericHostEntryExt;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostListPath;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostNumberOfEntries;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetHostsInfo;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetMeshListPath;
import de.zalriza.efa.core.soap.tr064.actions.hosts.GetSpecificHostEntry;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyName;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetFriendlyNameByIp;
import de.zalriza.efa.core.soap.tr064.actions.hosts.SetRealtimePrioritizationByIP;
import net.calnetra.HostsService;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HostService extends BaseRepository<SoapClient> implements HostNetworkApi {

    /**
     * Taken from the SoapClient's services in the constructor; some methods still go through
     * client.getServices().hosts().
     */
    private final HostsService hostsService;
    /**
     * isMeshEnabled passes all five names to requireActions, so that check depends on every one of
     * them.
     */
    private final List<String> friendlyNameActions = Arrays.asList(
            "X_AVM-DE_GetFriendlyName",
            "X_AVM-DE_SetFriendlyName",
            "X_AVM-DE_GetInfo",
            "X_AVM-DE_SetFriendlyNameByIP",
            "X_AVM-DE_SetFriendlyNameByMAC"
    );

    public HostService(SoapClient soapClient) {
        super(soapClient);
        hostsService = soapClient.getServices().hosts();
    }

    private Void prepareHostsDescription() throws FeatureUnavailableException {
        SoapDescriptionsCache.requireActions(soapClient.getCacheKey(),
                "urn:dslforum-org:device:InternetGatewayDevice:1",
                "urn:dslforum-org:service:Hosts:1",
                friendlyNameActions);
        return null;
    }

    /**
     * Builds the URL by plain concatenation of the base URL and the path, with no separator added,
     * so base "<base>" and path "/hosts.xml" give "<base>/hosts.xml". The body is unwrapped
     * against the session, not the SOAP client.
     */
    private List<HostItem> fetchHostListFromPath(String hostListPath) {
        FritzBoxClient.ApiSession apiSession = client.getSession();
        String url = apiSession.getBaseUrl() + hostListPath;
        HostList hostList = ResponseUnwrapper.unwrapBody(execute(client.getServices().hosts().getHostList(url)), apiSession);
        return hostList.getHostItemList();
    }

    /**
     * Fallback listing: one request for the count, then one per index from 0 to count minus 1. A
     * failing entry is logged and skipped, so the result can hold fewer items than the count, and
     * each HostItem keeps its original index, which leaves gaps. A count of 0 gives an empty list.
     */
    private List<HostItem> listHostsIndividually() {
        int hostCount = getHostCount();
        List<HostItem> hostItems = new ArrayList<>(hostCount);
        for (int i = 0; i < hostCount; i++) {
            try {
                ExtendedHost extendedHostEntry = getExtendedHostEntry(i);
                hostItems.add(new HostItem(i, extendedHostEntry));
            } catch (Exception e) {
                Logger.d("Host list entry request error: " + e.getMessage());
            }
        }
        return hostItems;
    }

    /**
     * Uses the same URL scheme as fetchHostListFromPath, but returns the raw body as a string for
     * the caller to parse.
     */
    private String fetchXmlFromPath(String path) {
        FritzBoxClient.ApiSession apiSession = client.getSession();
        String url = apiSession.getBaseUrl() + path;
        return ResponseUnwrapper.unwrapBody(execute(hostsService.getHostListRaw(url)), apiSession);
    }

    /**
     * Tries the extended entry first; when that action is unavailable, it falls back to the basic
     * entry wrapped in an ExtendedHost, so callers get an ExtendedHost either way.
     */
    public ExtendedHost getExtendedHostEntry(int index) {
        try {
            return ResponseUnwrapper.unwrapBody(execute(hostsService.getGenericHostEntryExt(new GetGenericHostEntryExt(index))), soapClient);
        } catch (FeatureUnavailableException featureUnavailableException) {
            return new ExtendedHost(getHostEntry(index));
        }
    }

    public Host getHostEntry(int index) {
        return ResponseUnwrapper.unwrapBody(execute(hostsService.getGenericHostEntry(new GetGenericHostEntry(index))), soapClient);
    }

    public int getHostCount() {
        GetHostNumberOfEntriesResponse hostsCountResponse = ResponseUnwrapper.unwrapBody(execute(hostsService.getHostNumberOfEntries(new GetHostNumberOfEntries())), soapClient);
        return hostsCountResponse.getNumberOfEntries();
    }

    /**
     * Sends SetFriendlyName with only the uid.
     */
    @Override
    public void removeHost(String uid) {
        ResponseUnwrapper.unwrapBody(execute(client.getServices().hosts().setFriendlyName(new SetFriendlyName(uid))), soapClient);
    }

    /**
     * Three outcomes: an empty path gives an empty list, a path gives the fetched list, and a
     * FeatureUnavailableException from the path action or from the fetch switches to the per-index
     * fallback.
     */
    @Override
    public List<HostItem> getHostList() {
        try {
            GetHostListPathResponse hostListPathResponse = ResponseUnwrapper.unwrapBody(execute(hostsService.getHostListPath(new GetHostListPath())), soapClient);
            String hostListPath = hostListPathResponse.getHostListPath();
            if (StringUtils.isEmpty(hostListPath)) {
                return Collections.emptyList();
            }
            return fetchHostListFromPath(hostListPath);
        } catch (FeatureUnavailableException e) {
            return listHostsIndividually();
        }
    }

    @Override
    public GetHostsInfoResponse getHostsInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().hosts().getHostsInfo(new GetHostsInfo())), soapClient);
    }

    /**
     * Returns true only when requireActions, run through runSafely, passes for all actions in
     * friendlyNameActions on the Hosts service; a FeatureUnavailableException yields false.
     */
    @Override
    public boolean isMeshEnabled() {
        try {
            runSafely(this::prepareHostsDescription);
            return true;
        } catch (FeatureUnavailableException e) {
            return false;
        }
    }

    /**
     * Sends SetFriendlyNameByIp with uid and name as given.
     */
    @Override
    public void setHostProperty(String uid, String name) {
        ResponseUnwrapper.unwrapBody(execute(
                client.getServices().hosts().setFriendlyNameByIp(new SetFriendlyNameByIp(uid, name))),
                soapClient
        );

    }

    /**
     * Sends SetRealtimePrioritizationByIP with uid and the flag as given.
     */
    @Override
    public void setHostBlocked(String uid, boolean on) {
        ResponseUnwrapper.unwrapBody(execute(
                client.getServices().hosts().setRealtimePrioritizationByIp(new SetRealtimePrioritizationByIP(uid, on))),
                soapClient
        );
    }

    /**
     * An empty mesh path yields a new MeshNodes without a second request; otherwise the XML is
     * fetched from that path and parsed by MeshUtils.
     */
    @Override
    public MeshNodes getMeshNodes() {
        GetMeshNodesPathResponse meshListPathResponse = ResponseUnwrapper.unwrapBody(execute(
                hostsService.getMeshListPath(new GetMeshListPath())),
                soapClient
        );
        String meshListPath = meshListPathResponse.getMeshListPath();
        if (StringUtils.isEmpty(meshListPath)) {
            return new MeshNodes();
        }
        String meshXml = fetchXmlFromPath(meshListPath);
        return MeshUtils.parseMeshNodes(meshXml);
    }

    /**
     * After the lookup, the uid is copied into the host's MAC address field, so the result carries
     * the identifier the caller passed.
     */
    @Override
    public Host getHost(String uid) {
        Host hostResponse = ResponseUnwrapper.unwrapBody(execute(client.getServices().hosts().getSpecificHostEntry(new GetSpecificHostEntry(uid))), soapClient);
        hostResponse.setMacAddress(uid);
        return hostResponse;
    }
}
