/*
 * Reads the security port the box reports. The deviceInfo call goes through the client returned by
 * forPort(49000), and the port number from the reply is returned.
 */
package app.network.soap;

import de.zalriza.efa.api.models.boxconfig.GetSecurityPortResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.deviceinfo.GetSecurityPort;
import responseerrors.BaseRepository;

import static responseerrors.ResponseUnwrapper.unwrapBody;

public class SecurityPortService extends BaseRepository<SoapClient> {

    public SecurityPortService(SoapClient client) {
        super(client);
    }

    public int getSecurityPort() {
        retrofit2.Call<GetSecurityPortResponse> call = soapClient.forPort(49000).services().deviceInfo().getSecurityPort(new GetSecurityPort());
        return unwrapBody(request(call), client).getPort();
    }

}
