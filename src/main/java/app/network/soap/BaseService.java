/*
 * Plain BaseRepository bound to a SoapClient, adding no methods of its own beyond the constructor.
 */
package app.network.soap;

import de.zalriza.efa.core.soap.SoapClient;
import responseerrors.BaseRepository;

public class BaseService extends BaseRepository<SoapClient> {

    public BaseService(SoapClient soapClient) {
        super(soapClient);
    }
}
