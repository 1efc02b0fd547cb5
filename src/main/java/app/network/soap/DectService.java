/*
 * Lists the DECT devices known to the box in one of two ways. getDectDevices first asks for a list
 * path and, when one is given, fetches the whole list in a single request from the session base
 * URL plus that path. When FeatureUnavailableException is raised, it instead asks for the entry
 * count and fetches each entry by index. getDevice and getDeviceCount are public and can also be
 * called on their own.
 */
package app.network.soap;

import app.api.DectDeviceApi;
import client.FritzBoxClient;
import responseerrors.BaseRepository;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.dect.DectDevice;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.dect.DectDeviceB;
import de.zalriza.efa.core.soap.tr064.actions.dect.DectDeviceList;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetDectListPath;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetDectListPathResponse;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetGenericDectEntryBody;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetNumberOfDectEntriesBody;
import de.zalriza.efa.core.soap.tr064.actions.dect.GetNumberOfDectEntriesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static responseerrors.ResponseUnwrapper.unwrapBody;
import static de.zalriza.android.fundamentals.utils.StringUtils.isNullOrEmpty;

public class DectService extends BaseRepository<SoapClient> implements DectDeviceApi {

    public DectService(SoapClient client) {
        super(client);
    }

    private List<DectDevice> listDevicesAtPath(String hostListPath) {
        // The returned path is appended to the session base URL. This reply is unwrapped with the
        // session instead of client.
        FritzBoxClient.ApiSession session = soapClient.apiSession();
        hostListPath = session.getBaseUrl() + hostListPath;
        retrofit2.Call<DectDeviceList> dectListQueryCall = soapClient.services().dect().getDectList(hostListPath);
        return toDeviceList(unwrapBody(request(dectListQueryCall), session));
    }

    private List<DectDevice> listDevicesByIndex() {
        List<DectDevice> devices = new ArrayList<>();
        int deviceCount = getDeviceCount();
        // A count of N costs N+1 requests in total. An error on any index propagates, and the
        // partial list is discarded.
        for (int i = 0; i < deviceCount; i++) {
            devices.add(getDevice(i));
        }
        return devices;
    }

    private List<DectDevice> toDeviceList(DectDeviceList list) {
        List<DectDevice> devices = new ArrayList<>();
        // Converts each list item with toDectDevice, in list order.
        for (DectDeviceB host : list.getDectDeviceList()) {
            devices.add(host.toDectDevice());
        }
        return devices;
    }

    public DectDevice getDevice(int index) {
        retrofit2.Call<DectDevice> deviceQuery = soapClient.services().dect().getGenericDectEntry(new GetGenericDectEntryBody(index));
        return unwrapBody(request(deviceQuery), client);
    }

    public int getDeviceCount() {
        retrofit2.Call<GetNumberOfDectEntriesResponse> deviceCountQuery = soapClient.services().dect().getNumberOfDectEntries(new GetNumberOfDectEntriesBody());
        return unwrapBody(request(deviceCountQuery), client).getEntryCount();
    }

    @Override
    public List<DectDevice> getDectDevices() {
        try {
            retrofit2.Call<GetDectListPathResponse> dectListCall = soapClient.services().dect().getDectListPath(new GetDectListPath());
            String hostListPath = unwrapBody(request(dectListCall), client).getDectListPath();
            // A null or empty path yields an immutable empty list without a second request.
            return isNullOrEmpty(hostListPath) ? Collections.emptyList() : listDevicesAtPath(hostListPath);
        } catch (FeatureUnavailableException fue) {
            return listDevicesByIndex();
        }
    }

}
