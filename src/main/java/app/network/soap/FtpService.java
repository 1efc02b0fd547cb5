/*
 * Reads and changes FTP server settings through the storage SOAP service, both for local access
 * and for WAN access. checkFtpWanSupport lets callers test whether RequestFTPServerWAN is listed
 * for this client before using the WAN calls.
 */
package app.network.soap;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.storage.FtpInfo;
import de.zalriza.efa.api.models.storage.FtpWanInfo;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.tr064.actions.storage.GetInfoBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.RequestFtpServerWanBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerBody;
import de.zalriza.efa.core.soap.tr064.actions.storage.SetFtpServerWanBody;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

import java.util.concurrent.Callable;

public class FtpService extends BaseRepository<SoapClient> {

    public FtpService(SoapClient soapClient) {
        super(soapClient);
    }

    public FtpInfo getFtpInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().storage().getFtpInfo(new GetInfoBody())), soapClient);
    }

    public FtpWanInfo getFtpWanInfo() {
        return ResponseUnwrapper.unwrapBody(execute(client.getServices().storage().requestFtpServerWan(new RequestFtpServerWanBody())), soapClient);
    }

    /**
     * Returns true when requireAction finds RequestFTPServerWAN in the Storage service of the
     * description cache entry for this client's key, and false on FeatureUnavailableException.
     * Other exceptions from runSafely propagate.
     */
    public boolean checkFtpWanSupport() {
        Callable<Void> ftpWanCheckRequest = new Callable<Void>() {
            @Override
            public Void call() throws FeatureUnavailableException {
                SoapDescriptionsCache.requireAction(
                        soapClient.getCacheKey(),
                        "urn:dslforum-org:device:InternetGatewayDevice:1",
                        "urn:dslforum-org:service:X_AVM-DE_Storage:1",
                        "RequestFTPServerWAN"
                );
                return null;
            }
        };
        try {
            runSafely(ftpWanCheckRequest);
            return true;
        } catch (FeatureUnavailableException e) {
            return false;
        }
    }

    /**
     * A single flag turns the FTP server on or off; no response value is returned.
     */
    public void setFtpServerEnabled(boolean onOff) {
        ResponseUnwrapper.unwrapBody(execute(client.getServices().storage().setFtpServer(new SetFtpServerBody(onOff))), soapClient);
    }

    /**
     * onOff and sslOnly are sent together in one action, so both must be given even when only one
     * of them changes.
     */
    public void setFtpServerWanConfig(boolean onOff, boolean sslOnly) {
        ResponseUnwrapper.unwrapBody(execute(client.getServices().storage().setFtpServerWan(new SetFtpServerWanBody(onOff, sslOnly))), soapClient);
    }
}
