/*
 * Thin wrappers for the user-interface SOAP service covering firmware info, update info and
 * starting an update. Each method sends a new action object and returns the unwrapped response.
 */
package app.network.soap;

import de.zalriza.efa.api.models.boxconfig.DoUpdateResponse;
import de.zalriza.efa.api.models.boxconfig.FirmwareInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetUpdateInfoResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.userinterface.DoUpdate;
import de.zalriza.efa.core.soap.tr064.actions.userinterface.GetUpdateInfo;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class FirmwareService extends BaseRepository<SoapClient> {

    public FirmwareService(SoapClient soapClient) {
        super(soapClient);
    }

    /**
     * Sends DoUpdate at once, without calling getUpdateInfo first; any check for an available
     * update has to happen before this call.
     */
    public DoUpdateResponse doUpdate() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().userInterface().doUpdate(new DoUpdate())), soapClient);
    }

    /**
     * Uses the generic GetInfo action; the userInterface() service decides which info comes back.
     */
    public FirmwareInfoResponse getFirmwareInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().userInterface().getFirmwareInfo(new GetInfo())), soapClient);
    }

    public GetUpdateInfoResponse getUpdateInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().userInterface().getUpdateInfo(new GetUpdateInfo())), soapClient);
    }
}
