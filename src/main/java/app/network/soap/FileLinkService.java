/*
 * Manages the box's file links: create, change, delete, read one, count and list. listFileLinks
 * prefers to fetch the whole list from the session base URL plus a path the box reports. When
 * FeatureUnavailableException is raised, it falls back to counting entries and reading each one by
 * index. isFileLinkServiceAvailable checks the cached service descriptions, which lets a caller
 * test for the service before using the other methods.
 */
package app.network.soap;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.storage.FileLink;
import de.zalriza.efa.api.models.storage.FileLinkList;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.scpd.Service;
import de.zalriza.efa.core.soap.tr064.actions.filelinks.DeleteFileLinkEntry;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import client.FritzBoxClient;
import requests.FileLinkMode;
import responseerrors.BaseRepository;
import net.calnetra.FileLinksService;

import static responseerrors.ResponseUnwrapper.unwrapBody;
import static de.zalriza.android.fundamentals.utils.StringUtils.isNullOrEmpty;

public class FileLinkService extends BaseRepository<SoapClient> {

    /**
     * Service handle taken once from the constructor's client and used by every action.
     */
    private final FileLinksService fileLinkApi;

    public FileLinkService(SoapClient client) {
        super(client);
        fileLinkApi = client.services().fileLinks();
    }

    /**
     * Generic entries are addressed by position, and the request goes through withMode instead of
     * request. The index is written into the response as its entry id before conversion, so links
     * read this way carry their index as id.
     */
    private FileLink getFileLinkEntry(int index, FileLinkMode mode) {
        retrofit2.Call<GetGenericFileLinkEntryResponse> call = fileLinkApi.getGenericFileLinkEntry(new GetGenericFileLinkEntry(index));
        GetGenericFileLinkEntryResponse response = unwrapBody(withMode(call, mode), client);
        response.setEntryId(index);
        return response.toFileLink();
    }

    private List<FileLink> listFileLinksInPath(String fileLinkPath) {
        FritzBoxClient.ApiSession session = soapClient.apiSession();
        // The reported path is appended to the session base URL, and the reply is unwrapped
        // against session instead of client.
        fileLinkPath = session.getBaseUrl() + fileLinkPath;
        retrofit2.Call<FileLinkList> getFileLinkListCall = fileLinkApi.getFileLinkList(fileLinkPath);
        return unwrapBody(request(getFileLinkListCall), session).getFileLinkList();
    }

    private List<FileLink> listFileLinksByIndex() {
        int fileLinkCount = getFileLinkCount();
        // The list is presized to the count the box reports, but may end up shorter, see below.
        List<FileLink> fileLinks = new ArrayList<>(fileLinkCount);
        for (int i = 0; i < fileLinkCount; i++) {
            // A failing entry is only logged and skipped, so later indexes are still read. For
            // example, a count of 5 with index 2 failing returns 4 links.
            try {
                // The fallback always reads entries in FileLinkMode.LOW.
                fileLinks.add(getFileLinkEntry(i, FileLinkMode.LOW));
            } catch (Exception e) {
                logger.d("Host list entry request error: " + e.getMessage());
            }
        }
        return fileLinks;
    }

    /**
     * Adds a new link entry to the FileLink list.
     *
     * @param path       The path of the file
     * @param limitType  Type of file link limit
     * @param limitCount Limit count
     * @return The newly added file linkId, or an empty string if none was returned
     */
    public String addFileLink(String path, int limitType, int limitCount) {
        retrofit2.Call<NewFileLinkEntryResponse> call = fileLinkApi.newFileLinkEntry(new NewFileLinkEntry(path, limitType, limitCount));
        String linkId = unwrapBody(request(call), client).getId();

        return isNullOrEmpty(linkId) ? "" : linkId;
    }

    /**
     * @param fileLinkId Deletes the FileLink specified by the ID.
     */
    public void deleteFileLink(String fileLinkId) {
        // The id is sent as given, without checks, and the reply content is not used.
        retrofit2.Call<?> call = fileLinkApi.deleteFileLinkEntry(new DeleteFileLinkEntry(fileLinkId));
        unwrapBody(request(call), client);
    }

    /**
     * @param fileLinkId    specifying the LinkID to interact with.
     * @return The FileLink specified by the ID.
     */
    public FileLink getFileLink(String fileLinkId) {
        retrofit2.Call<GetSpecificFileLinkEntryResponse> call = fileLinkApi.getSpecificFileLinkEntry(new GetSpecificFileLinkEntry(fileLinkId));
        GetSpecificFileLinkEntryResponse response = unwrapBody(request(call), client);
        // The requested id is copied into the response before conversion, so the returned FileLink
        // carries the id the caller asked for.
        response.setEntryId(fileLinkId);
        return response.toFileLink();
    }

    /**
     * @return All Configured FileLinks.
     */
    public List<FileLink> listFileLinks() {
        try {
            retrofit2.Call<GetFileLinkListPathResponse> getFileLinkListPathCall = fileLinkApi.getFileLinkListPath(new GetFileLinkListPath());
            String fileLinkPath = unwrapBody(request(getFileLinkListPathCall), client).getFileLinkListPath();

            // A null or empty path gives an immutable empty list. FeatureUnavailableException from
            // the path query or from the list fetch switches to the index-based read.
            return isNullOrEmpty(fileLinkPath) ? Collections.emptyList() : listFileLinksInPath(fileLinkPath);
        } catch (FeatureUnavailableException fue) {
            return listFileLinksByIndex();
        }
    }

    /**
     * @return The count of configured FileLinks
     */
    public int getFileLinkCount() {
        retrofit2.Call<GetNumberOfFileLinkEntriesResponse> call = fileLinkApi.getNumberOfFileLinkEntries(new GetNumberOfFileLinkEntries());
        return unwrapBody(request(call), client).getNumberOfEntries();
    }

    /**
     * Checks whether the box offers the file links service.
     *
     * @return is the service urn:dslforum-org:service:X_AVM-DE_Filelinks:1 available?
     */
    public boolean isFileLinkServiceAvailable() {
        // The lookup is wrapped in a Callable and run through runOnce. The cache is searched under
        // the client's cache key, and a null service counts as unavailable.
        Callable<Service> serviceCallable = () -> SoapDescriptionsCache.findService(
                this.client.getCacheKey(),
                "urn:dslforum-org:device:InternetGatewayDevice:1",
                "urn:dslforum-org:service:X_AVM-DE_Filelinks:1"
        );
        try {
            return runOnce(serviceCallable) != null;
        } catch (FeatureUnavailableException fue) {
            return false;
        }
    }

    /**
     * Change settings for a specific FileLink specified by fileLinkId.
     *
     * @param fileLinkId The LinkID
     * @param limitType  Type of fileLink limit
     * @param limitCount Limit count
     */
    public void setFileLink(String fileLinkId, int limitType, int limitCount) {
        retrofit2.Call<?> call = fileLinkApi.setFileLinkEntry(new SetFileLinkEntry(fileLinkId, limitType, limitCount));
        // Sends the new limit type and count for the existing id. The reply content is not used.
        unwrapBody(request(call), client);
    }

}
