package app.network.soap;

import de.zalriza.efa.api.models.remoteaccess.GetBranoLiaInfoResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class BranoLiaService extends BaseRepository<SoapClient> {

    public BranoLiaService(SoapClient soapClient) {
        super(soapClient);
    }

    public GetBranoLiaInfoResponse getBranoLiaInfo() {
        // The generic GetInfo action is also used by other services; the branoLia() accessor
        // decides which info comes back.
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().branoLia().getBranoLiaInfo(new GetInfo())), soapClient);
    }
}
