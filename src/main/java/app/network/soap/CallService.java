/*
 * Wraps the telephony SOAP actions of the client: call lists, phonebooks, the call-barring list,
 * call deflections and fax file download. Most calls follow one pattern: build an action object,
 * pass the retrofit Call through execute, then unwrap the body with ResponseUnwrapper. Call lists,
 * the barring list and phonebooks take two steps, where a SOAP action first returns a URL and a
 * second request fetches the data from it. Call-barring edits first read the barring phonebook to
 * look the number up by its exact dial string. Fax downloads also need a URL SID from the injected
 * SupportService.
 */
package app.network.soap;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import app.preconditions.Preconditions;
import app.vpn.util.SourceStreamCopier;
import de.zalriza.efa.api.exceptions.EmptyHttpBodyException;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.api.models.telephony.CallList;
import de.zalriza.efa.api.models.telephony.Contact;
import de.zalriza.efa.api.models.telephony.ContactNumber;
import de.zalriza.efa.api.models.telephony.Deflection;
import de.zalriza.efa.api.models.telephony.GetCallListResponse;
import de.zalriza.efa.api.models.telephony.GetDeflectionsResponse;
import de.zalriza.efa.api.models.telephony.Phonebook;
import de.zalriza.efa.api.models.telephony.PhonebookInfo;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.tr064.actions.telephony.DeleteCallBarringEntry;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallBarringList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallBarringListResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetCallList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetDeflections;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetPhonebookMetadata;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetPhonebookMetadataResponse;
import de.zalriza.efa.core.soap.tr064.actions.telephony.Phonebooks;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetCallBarringEntry;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetDeflectionEnable;
import lombok.SneakyThrows;
import okhttp3.HttpUrl;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;

public class CallService extends BaseRepository<SoapClient> {

    /**
     * Used only by downloadFaxFile, to obtain the SID that is added to file URLs before download.
     */
    private final SupportService deviceConfig;

    public CallService(SoapClient client, SupportService deviceConfigTr064) {
        super(client);
        // Fails at construction, so downloadFaxFile never meets a null collaborator later.
        Preconditions.checkNotNull(deviceConfigTr064, "deviceConfigTr064");
        this.deviceConfig = deviceConfigTr064;
    }

    private Call<CallList> requestCallList(String url) {
        return this.client.getServices().onTel().getCallListFromUrl(url);
    }

    /**
     * Returns null when the device reports no call-list URL, which callers turn into a
     * CallList.create() result without a request. A URL that HttpUrl cannot parse, such as one
     * without an http or https scheme, throws IllegalStateException instead.
     */
    private HttpUrl buildCallListUrl() {
        String callListUrl = getCallListUrl();
        if (StringUtils.isEmpty(callListUrl)) {
            Logger.d("Empty call list url, the feature was disabled by the user.");
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(callListUrl);
        if (httpUrl == null) {
            throw new IllegalStateException("Tr064-Action GetCallList url parsing failed");
        }
        return httpUrl;
    }

    /**
     * First step of the call-list flow: the GetCallList action answers with a URL, not with the
     * calls themselves.
     */
    private String getCallListUrl() {
        GetCallListResponse callListResponse = ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().getCallList(new GetCallList())), soapClient);
        return callListResponse.getCallListUrl();
    }

    /**
     * Linear scan over every number of every contact that returns the unique id of the first
     * contact whose dial number equals number exactly, so "030 123" and "030123" do not match.
     * Returns null when nothing matches or the phonebook has no contacts.
     */
    private Long findContactIdByNumber(String number, Phonebook phonebook) {
        for (Contact contact : phonebook.getContacts()) {
            for (ContactNumber contactNumber : contact.getNumbers()) {
                if (contactNumber.getDialNumber().equals(number)) {
                    return contact.getUniqueId();
                }
            }
        }
        return null;
    }

    private GetPhonebookMetadataResponse getPhonebookMetadata(long phonebookId) {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().getPhonebookMetadata(new GetPhonebookMetadata(phonebookId))), soapClient);
    }

    private Call<Phonebooks> requestPhonebooks(String phonebookUrl) {
        return client.getServices().onTel().getPhonebooksFromUrl(phonebookUrl);
    }

    private CallList fetchCallList(String url) {
        Call<CallList> callListRequest = requestCallList(url);
        return ResponseUnwrapper.unwrapBody(execute(callListRequest), soapClient);
    }

    /**
     * Uses only the first phonebook of the response, so an empty list throws from get(0). Its id
     * and title are then set from phonebookInfo.
     */
    private Phonebook fetchPhonebook(String url, PhonebookInfo phonebookInfo) {
        Call<Phonebooks> phonebooksCall = requestPhonebooks(url);
        Phonebooks phonebooks = ResponseUnwrapper.unwrapBody(execute(phonebooksCall), soapClient);
        return phonebooks.getPhonebooks().get(0).setId(phonebookInfo.getId()).setTitle(phonebookInfo.getName());
    }

    /**
     * Returns false without sending anything when the number is already in the barring list, so
     * duplicates are not added. Otherwise it sends SetCallBarringEntry with a new contact and
     * returns true. FeatureUnavailableException from getCallBarringPhonebook propagates when no
     * barring list exists.
     */
    public boolean addCallBarringEntry(String number, String entryName) throws FeatureUnavailableException {
        Phonebook callBarringPhonebook = getCallBarringPhonebook();
        Long contactId = findContactIdByNumber(number, callBarringPhonebook);
        if (contactId != null) {
            return false;
        }

        Contact contact = new Contact(entryName, number);
        ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().setCallBarringEntry(new SetCallBarringEntry(contact))), soapClient);
        return true;
    }

    /**
     * Sends SetDeflectionEnable for the entry at index with the flag as given; nothing is
     * returned.
     */
    public void setDeflectionEnabled(int index, boolean onoff) {
        ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().setDeflectionEnable(new SetDeflectionEnable(index, onoff))), soapClient);
    }

    /**
     * Three cases all map to FeatureUnavailableException: no barring URL, an empty HTTP body when
     * fetching it, and a response with no phonebooks. Otherwise the first phonebook of the
     * response is returned as the barring list.
     */
    public Phonebook getCallBarringPhonebook() throws FeatureUnavailableException {
        GetCallBarringListResponse callBarringListResponse = ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().getCallBarringList(new GetCallBarringList())), soapClient);
        String callBarringUrl = callBarringListResponse.getCallBarringListUrl();
        if (StringUtils.isEmpty(callBarringUrl)) {
            throw new FeatureUnavailableException();
        }

        // Second request: the entries are fetched from the URL the action returned.
        Call<Phonebooks> listPhonebooksCall = client.getServices().onTel().getPhonebookEntriesFromUrl(callBarringUrl);
        List<Phonebook> callBarringList;
        try {
            Phonebooks phonebooks = ResponseUnwrapper.unwrapBody(execute(listPhonebooksCall), soapClient);
            callBarringList = phonebooks.getPhonebooks();
        } catch (EmptyHttpBodyException e) {
            throw new FeatureUnavailableException();
        }
        if (callBarringList.isEmpty()) {
            throw new FeatureUnavailableException();
        }

        return callBarringList.get(0);
    }

    /**
     * With no call-list URL, a new CallList.create() result is returned and no second request is
     * made.
     */
    public CallList getCallList() {
        final HttpUrl url = buildCallListUrl();
        if (url == null) {
            return CallList.create();
        }
        return fetchCallList(url.toString());
    }

    /**
     * Same flow as getCallList, but id and timestamp are added as query parameters before
     * fetching. For id 3 and timestamp 1000, a URL without a query gains "?id=3&timestamp=1000",
     * and one with a query gets "&id=3&timestamp=1000" appended.
     */
    public CallList getCallListByIdAndTime(int id, long timestamp) {
        final HttpUrl url = buildCallListUrl();
        if (url == null) {
            return CallList.create();
        }
        HttpUrl.Builder builder = url.newBuilder();
        builder.addQueryParameter("id", String.valueOf(id));
        builder.addQueryParameter("timestamp", String.valueOf(timestamp));
        return fetchCallList(builder.build().toString());
    }

    /**
     * Unwraps two levels, the response and then its deflection list, to return the list itself.
     */
    public List<Deflection> getDeflections() {
        GetDeflectionsResponse deflectionsResponse = ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().getDeflections(new GetDeflections())), soapClient);
        return deflectionsResponse.getDeflectionList().getDeflections();
    }

    /**
     * SneakyThrows lets the checked Exception for an unset SID leave this method without a throws
     * clause, so callers can receive it although it is not declared.
     */
    @SneakyThrows
    public void downloadFaxFile(String fileUrl, OutputStream faxFileOutputStream) {
        Preconditions.checkNotNull(fileUrl, "filePath");
        Preconditions.checkNotNull(faxFileOutputStream, "faxFileOutputStream");

        // The SID is needed first, because the file URL is rewritten to carry it before the
        // download request is built.
        CreateUrlSidResponse urlSidResponse = deviceConfig.getUrlSid();
        if (urlSidResponse.isSidUnset()) {
            throw new Exception("Invalid SID");
        }

        fileUrl = SourceStreamCopier.fileUrlWithSid(soapClient, fileUrl, urlSidResponse);
        // The unwrapped response body is copied into faxFileOutputStream by SourceStreamCopier.
        SourceStreamCopier.copyTo(ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().getFileFromUrl(fileUrl)), soapClient), faxFileOutputStream);
    }

    /**
     * Two requests: metadata by id gives the name and the phonebook URL, and the phonebook is then
     * downloaded from that URL and tagged with the id and name. An empty URL throws
     * IllegalArgumentException before any download.
     */
    public Phonebook getPhonebook(long phonebookId) {
        GetPhonebookMetadataResponse phonebookMetadata = getPhonebookMetadata(phonebookId);
        PhonebookInfo phonebookInfo = phonebookMetadata.toPhonebookInfo().setId(phonebookId);
        String phonebookUrl = phonebookMetadata.getPhonebookUrl();
        if (StringUtils.isEmpty(phonebookUrl)) {
            throw new IllegalArgumentException("url must not be empty or null");
        }
        return fetchPhonebook(phonebookMetadata.getPhonebookUrl(), phonebookInfo);
    }

    /**
     * Checks whether the description cache entry for this client's cache key offers GetCallList on
     * the OnTel service. Returns true when requireAction passes and false when it throws
     * FeatureUnavailableException; other exceptions are not caught here.
     */
    public boolean prepareCallListDescription() {
        Callable<Void> callListDescription = new Callable<Void>() {
            @Override
            public Void call() throws FeatureUnavailableException {
                SoapDescriptionsCache.requireAction(
                        soapClient.getCacheKey(),
                        "urn:dslforum-org:device:InternetGatewayDevice:1",
                        "urn:dslforum-org:service:X_AVM-DE_OnTel:1",
                        "GetCallList"
                );
                return null;
            }
        };
        try {
            runSafely(callListDescription);
            return true;
        } catch (FeatureUnavailableException e) {
            return false;
        }
    }

    /**
     * Mirror of addCallBarringEntry: returns false when the number is not in the barring list, and
     * otherwise deletes the matching contact by its unique id and returns true. Only the first
     * matching contact is removed.
     */
    public boolean removeCallBarringEntry(String number) throws FeatureUnavailableException {
        Phonebook callBarringPhonebook = getCallBarringPhonebook();
        Long contactId = findContactIdByNumber(number, callBarringPhonebook);
        if (contactId == null) {
            return false;
        }
        ResponseUnwrapper.unwrapBody(execute(client.getServices().onTel().deleteCallBarringEntry(new DeleteCallBarringEntry(contactId))), soapClient);
        return true;
    }
}
