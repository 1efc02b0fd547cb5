/*
 * Controls TAM entries through the TAM SOAP service: enabling or disabling one by index, marking
 * messages read, reading info and lists, and downloading message files. getTamList prefers
 * GetTamList and, when that action is unavailable, rebuilds the list from GetTamInfo for indices 0
 * to 4. File downloads need a URL SID from the injected SupportService, which the constructor
 * requires to be non-null.
 */
package app.network.soap;

import app.api.StreamCallback;
import de.zalriza.android.fundamentals.logger.Logger;
import app.preconditions.Preconditions;
import app.vpn.util.SourceStreamCopier;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.api.models.telephony.GetTamInfoResponse;
import de.zalriza.efa.api.models.telephony.GetTamListResponse;
import de.zalriza.efa.api.models.telephony.TamItem;
import de.zalriza.efa.api.models.telephony.TamList;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetTamInfo;
import de.zalriza.efa.core.soap.tr064.actions.telephony.GetTamList;
import de.zalriza.efa.core.soap.tr064.actions.telephony.MarkTamMessageRead;
import de.zalriza.efa.core.soap.tr064.actions.telephony.SetTamEnabled;
import lombok.SneakyThrows;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TamService extends BaseRepository<SoapClient> {

    private final SupportService deviceConfig;

    public TamService(SoapClient client, SupportService deviceConfigTr064) {
        super(client);
        Preconditions.checkNotNull(deviceConfigTr064, "deviceConfigTr064");
        this.deviceConfig = deviceConfigTr064;
    }

    /**
     * Shared by enableTam and disableTam, which only fix the flag.
     */
    private void setTamEnabled(int index, boolean isTamEnabled) {
        ResponseUnwrapper.unwrapBody(execute(client.getServices().tam().setTamEnabled(new SetTamEnabled(index, isTamEnabled))), soapClient);
    }

    // Builds the list from single GetTamInfo requests when GetTamList is not available
    @SneakyThrows
    private GetTamListResponse getTamListFallback() {
        // Only indices 0 to 4 are probed; this bound is fixed.
        int maxTamItemCount = 5;
        List<TamItem> tamItems = new ArrayList<>(maxTamItemCount);
        GetTamInfoResponse tamInfoResponse;
        TamList tamList = null;
        for (int i = 0; i < maxTamItemCount; i++) {
            try {
                tamInfoResponse = getTamInfo(i);
                // The first successful response supplies the list header and is given tamItems;
                // later items are appended to that same list object.
                if (tamList == null) {
                    tamList = tamInfoResponse.toTamList();
                    tamList.setTamItems(tamItems);
                }
                tamItems.add(tamInfoResponse.toTamItem(i));
            } catch (FeatureUnavailableException featureUnavailableException) {
                throw featureUnavailableException;
            } catch (Exception e) {
                // Other errors skip only that index, so a failure at index 2 yields items for 0,
                // 1, 3 and 4.
                Logger.d("TamInfo item request error: " + e.getMessage());
            }
        }
        // If every index failed, a new TamList holding the empty item list is returned instead of
        // null.
        if (tamList == null) {
            tamList = new TamList();
            tamList.setTamItems(tamItems);
        }
        return new GetTamListResponse(tamList);
    }

    private void setTamMessageReadState(int tamIndex, int messageIndex, boolean isRead) {
        ResponseUnwrapper.unwrapBody(execute(this.client.getServices().tam().markTamMessageRead(new MarkTamMessageRead(tamIndex, messageIndex, isRead))), soapClient);
    }

    public void disableTam(int tamIndex) {
        setTamEnabled(tamIndex, false);
    }

    public void enableTam(int tamIndex) {
        setTamEnabled(tamIndex, true);
    }

    /**
     * SneakyThrows lets the checked Exception for an unset SID propagate, though only IOException
     * is declared.
     */
    @SneakyThrows
    public void downloadTamFile(String filePath, OutputStream tamFileOutputStream, StreamCallback callback) throws IOException {
        Preconditions.checkNotNull(filePath, "filePath");
        Preconditions.checkNotNull(tamFileOutputStream, "tamFileOutputStream");
        // The SID must be fetched first, because the path is rewritten to include it before the
        // request is built.
        CreateUrlSidResponse urlSidResponse = deviceConfig.getUrlSid();
        if (urlSidResponse.isSidUnset()) {
            throw new Exception("Invalid SID");
        }
        filePath = SourceStreamCopier.fileUrlWithSid(soapClient, filePath, urlSidResponse);
        // The callback is handed to the copier together with the output stream.
        SourceStreamCopier.copyTo(ResponseUnwrapper.unwrapBody(execute(client.getServices().tam().getTamFile(filePath)), soapClient), tamFileOutputStream, callback);
    }

    public GetTamInfoResponse getTamInfo(int index) {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().tam().getTamInfo(new GetTamInfo(index))), soapClient);
    }

    /**
     * Only FeatureUnavailableException triggers the fallback; any other failure of GetTamList
     * propagates.
     */
    public GetTamListResponse getTamList() {
        try {
            return ResponseUnwrapper.unwrapBody(execute(this.client.getServices().tam().getTamList(new GetTamList())), soapClient);
        } catch (FeatureUnavailableException e) {
            return getTamListFallback();
        }
    }

    /**
     * Always sends read as true; no public method in this class marks a message unread.
     */
    public void markTamMessageRead(int tamIndex, int messageIndex) {
        setTamMessageReadState(tamIndex, messageIndex, true);
    }
}
