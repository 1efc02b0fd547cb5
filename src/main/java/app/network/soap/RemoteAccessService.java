/*
 * Reads dynamic DNS info and remote access info through the remote access SOAP service, each in a
 * single request whose unwrapped response is returned.
 */
package app.network.soap;

import redaction.ActionEntry;
import de.zalriza.efa.api.models.remoteaccess.GetDdnsInfoResponse;
import de.zalriza.efa.api.models.remoteaccess.GetRemoteAccessInfoResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.remoteaccess.GetDdnsInfo;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class RemoteAccessService extends BaseRepository<SoapClient> {

    static {
        // Runs once, when the class is initialized, and adds to the static actionEntries
        // collection inherited from BaseRepository. The WIPE entry for the NewUsername field is
        // therefore shared across that hierarchy, and it is only registered once this class has
        // been loaded.
        actionEntries.add(new ActionEntry(ActionEntry.ActionType.WIPE, "NewUsername"));
    }

    public RemoteAccessService(SoapClient soapClient) {
        super(soapClient);
    }

    public GetDdnsInfoResponse getDdnsInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().remoteAccess().getDdnsInfo(new GetDdnsInfo())), soapClient);
    }

    public GetRemoteAccessInfoResponse getRemoteAccessInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().remoteAccess().getRemoteAccessInfo(new GetInfo())), soapClient);
    }
}
