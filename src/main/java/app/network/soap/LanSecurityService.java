/*
 * Queries the LAN config security SOAP service for the anonymous-login setting, the user list and
 * whether the LAN configuration is secured. Every call is made on client.withPort(49000), so all
 * three requests target port 49000.
 */
package app.network.soap;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.boxconfig.AnonymousLoginResponse;
import de.zalriza.efa.api.models.boxconfig.GetUserListResponse;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetAnonymousLogin;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetLanConfigSecurityInfo;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetLanConfigSecurityInfoResponse;
import de.zalriza.efa.core.soap.tr064.actions.lanconfigsecurity.GetUserList;
import responseerrors.BaseRepository;
import responseerrors.ResponseUnwrapper;

public class LanSecurityService extends BaseRepository<SoapClient> {

    public LanSecurityService(SoapClient soapClient) {
        super(soapClient);
    }

    /**
     * Returns the unwrapped response to GetAnonymousLogin unchanged.
     */
    public AnonymousLoginResponse getAnonymousLogin() {
        return ResponseUnwrapper.unwrapBody(execute(
                client.withPort(49000).getServices().lanConfigSecurity().getAnonymousLogin(new GetAnonymousLogin())),
                soapClient
        );
    }

    public GetUserListResponse getUserList() {
        return ResponseUnwrapper.unwrapBody(execute(
                client.withPort(49000).getServices().lanConfigSecurity().getUserList(new GetUserList())),
                soapClient
        );
    }

    /**
     * A missing flag in the response is reported as FeatureUnavailableException rather than false,
     * so callers can tell an absent value from an unsecured configuration. Otherwise the Boolean
     * is unboxed and returned.
     */
    public boolean isLanConfigSecure() throws FeatureUnavailableException {
        GetLanConfigSecurityInfoResponse body = ResponseUnwrapper.unwrapBody(execute(
                client.withPort(49000).getServices().lanConfigSecurity().getSecurityInfo(new GetLanConfigSecurityInfo())),
                soapClient
        );
        Boolean newIsLanConfigSecured = body.getLanConfigSecured();
        if (newIsLanConfigSecured == null) {
            throw new FeatureUnavailableException();
        }
        return newIsLanConfigSecured;
    }
}
