/*
 * Fetches the device description XML to test whether it can be loaded; the body is unwrapped and
 * discarded, and only success is reported as true.
 */
package app.network.soap;

import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.efa.api.exceptions.HttpException;
import de.zalriza.efa.core.soap.SoapClient;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.io.IOException;

import retrofit2.Call;

public class DescriptionDownloader extends BaseRepository<SoapClient> {

    public DescriptionDownloader(SoapClient soapClient) {
        super(soapClient);
    }

    public boolean downloadDescription() {
        Call<String> deviceDescription = this.client.getServices().description().getDescriptionXml();
        try {
            ResponseUnwrapper.unwrapBody(execute(deviceDescription), soapClient);
            return true;
        } catch (Exception e) {
            // I/O and HTTP errors mean the description is unavailable and yield false; any other
            // exception is logged and rethrown unchanged.
            if (e instanceof IOException || e instanceof HttpException) {
                return false;
            } else {
                Logger.d("Can not download TR064 description because of " + e.getMessage());
                throw e;
            }
        }
    }

}
