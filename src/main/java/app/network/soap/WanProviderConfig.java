/*
 * Fetches the active WAN provider over SOAP: getActiveProvider runs the action through the
 * inherited execute and returns the unwrapped response as it is, without reading any field.
 */
package app.network.soap;

import de.zalriza.efa.api.models.wanconfiguration.GetActiveProviderResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.wancommoninterfaceconfiguration.GetActiveProvider;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class WanProviderConfig extends BaseRepository<SoapClient> {

    public WanProviderConfig(SoapClient device) {
        super(device);
    }

    public GetActiveProviderResponse getActiveProvider() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().getWanCommonInterfaceConfigService().getActiveProvider(new GetActiveProvider())), device);
    }
}
