/*
 * Fetches the subnet mask through the LAN host config management SOAP service by sending one
 * GetSubnetMask action and returning the unwrapped response unchanged.
 */
package app.network.soap;

import de.zalriza.efa.api.models.boxconfig.GetSubnetMaskResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.lanhostconfigmanagement.GetSubnetMask;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class SubnetMaskService extends BaseRepository<SoapClient> {

    public SubnetMaskService(SoapClient soapClient) {
        super(soapClient);
    }

    public GetSubnetMaskResponse getSubnetMask() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().lanHostConfigManagement().getSubnetMask(new GetSubnetMask())), soapClient);
    }
}
