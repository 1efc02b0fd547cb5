/*
 * Wraps the box's app-setup SOAP actions for app registration, push message routing and VPN
 * credentials. Each public method builds an action object, sends it through appApi with the
 * inherited request helper, and passes the reply to unwrapBody together with client. The void
 * methods discard the unwrapped result. registerApp and createVpnCredentials first read the box's
 * current registration info and build on it. sendMessage, sendBroadcast, removeReceiver and
 * clearReceiver all end in setMessageFilter, and differ only in filter type and id list.
 */
package app.network.soap;

import app.api.AppMessageApi;
import app.api.AppRegistrationApi;
import app.api.VpnApi;
import redaction.ActionEntry;
import responseerrors.BaseRepository;
import net.calnetra.AppSetupService;
import app.vpn.util.VpnCredentialsFactory;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.appregistration.AppRegistrationConfigResponse;
import de.zalriza.efa.api.models.appregistration.AppRegistrationInfoResponse;
import de.zalriza.efa.api.models.appregistration.RegisterApp;
import de.zalriza.efa.api.models.appregistration.RemoteAccessSummaryResponse;
import de.zalriza.efa.api.models.gcm.AppMessageReceiver;
import de.zalriza.efa.api.models.gcm.GetBoxSenderIdResponse;
import de.zalriza.efa.api.models.gcm.SetAppMessageReceiverResponse;
import de.zalriza.efa.api.models.vpn.VpnCredentials;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.tr064.actions.GetInfo;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.AppMessageFilterType;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetAppRemoteInfo;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetBoxSenderId;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.GetConfig;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.ResetEvent;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppMessageFilter;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppVpn;
import de.zalriza.efa.core.soap.tr064.actions.appsetup.SetAppVpnWithPfs;

import static responseerrors.ResponseUnwrapper.unwrapBody;
import static helpers.ModeResolver.resolve;
import static app.preconditions.Preconditions.checkNotEmpty;

public class AppService extends BaseRepository<SoapClient> implements AppRegistrationApi, VpnApi, AppMessageApi {

    /**
     * Service handle fetched once in the constructor and reused for every call this instance
     * makes.
     */
    private final AppSetupService appApi;

    static {
        // Runs once when the class loads and adds these parameter names, tagged WIPE, to the
        // inherited static actions list. They are therefore registered before any instance exists.
        actions.add(new ActionEntry(ActionEntry.ActionType.WIPE, "NewIPSecPreSharedKey", "NewIPSecXauthUsername",
                "NewIPSecXauthPassword", "NewAppAVMAddress", "NewAppAVMPasswordHash", "EncryptionSecret",
                "NewAppUsername", "NewAppPassword"));
    }

    public AppService(SoapClient client) {
        super(client);
        // Reads soapClient, which the base constructor sets, so this line must stay after
        // super(client).
        appApi = soapClient.services().appSetup();
    }

    /**
     * Sends the given message filter to the box.
     *
     * @param messageFilter The relevant information to set the message receiver.
     */
    private void setMessageFilter(SetAppMessageFilter messageFilter) {
        unwrapBody(request(appApi.setAppMessageFilter(messageFilter)), client);
    }

    /**
     * Passes false to the factory and stores the result with SetAppVpn. The returned object is the
     * one that was sent, not values read back from the box.
     */
    private VpnCredentials createVpnCredentialsWithoutPfs(String appName, String aha, AppRegistrationInfoResponse appInfo) {
        VpnCredentials credentials = VpnCredentialsFactory.createVpnCredentials(appName, aha, appInfo, false, logger);
        unwrapBody(request(appApi.setAppVpn(new SetAppVpn(credentials))), client);
        return credentials;
    }

    /**
     * Same as the non-PFS variant, but passes true to the factory and sends SetAppVpnWithPfs.
     * createVpnCredentials catches FeatureUnavailableException from this call and falls back to
     * the non-PFS variant.
     */
    private VpnCredentials createVpnCredentialsWithPfs(String appName, String aha, AppRegistrationInfoResponse appInfo) {
        VpnCredentials credentials = VpnCredentialsFactory.createVpnCredentials(appName, aha, appInfo, true, logger);
        unwrapBody(request(appApi.setAppVpnWithPfs(new SetAppVpnWithPfs(credentials))), client);
        return credentials;
    }

    @Override
    public void unsubscribe(int eventId) {
        // Sends ResetEvent for the given id without validating it, so any int is passed through.
        unwrapBody(request(appApi.resetEvent(new ResetEvent(eventId))), client);
    }

    @Override
    public void sendMessage(String appName, String... pulIds) {
        // The error label here is appId even though the argument is an app name.
        checkNotEmpty(appName, "appId");
        // The pulIds become TELEPHONE_NUMBER filter values. removeReceiver sends the same filter
        // type with an empty array.
        setMessageFilter(new SetAppMessageFilter(appName, AppMessageFilterType.TELEPHONE_NUMBER, pulIds));
    }

    @Override
    public void sendBroadcast(String appName, String... ahas) {
        checkNotEmpty(appName, "appId");
        // Uses the AHA_ID filter type. clearReceiver sends this type with no ids.
        setMessageFilter(new SetAppMessageFilter(appName, AppMessageFilterType.AHA_ID, ahas));
    }

    public RemoteAccessSummaryResponse getRemoteAccessInfo() {
        return unwrapBody(request(appApi.getAppRemoteInfo(new GetAppRemoteInfo())), client);
    }

    public AppRegistrationInfoResponse getAppRegistrationInfo() {
        return unwrapBody(request(appApi.getInfo(new GetInfo())), client);
    }

    @Override
    public AppRegistrationConfigResponse getConfig() {
        return unwrapBody(request(appApi.getConfig(new GetConfig())), client);
    }

    @Override
    public SetAppMessageReceiverResponse registerReceiver(AppMessageReceiver receiver) {
        return unwrapBody(request(appApi.setAppMessageReceiver(receiver)), client);
    }

    @Override
    public void removeReceiver(String pulId) {
        checkNotEmpty(pulId, "appId");
        // Sends an empty id array with the TELEPHONE_NUMBER type, using pulId as the app name. In
        // sendMessage, by contrast, the ids are the filter values.
        setMessageFilter(new SetAppMessageFilter(pulId, AppMessageFilterType.TELEPHONE_NUMBER, new String[]{}));
    }

    @Override
    public RegisterApp registerApp(RegistrationOptions options) {
        RegisterApp registerApp = new RegisterApp();
        // Reads the box's current registration so each options getter can fall back to the
        // existing description, label and localized texts.
        AppRegistrationInfoResponse appInfo = getAppRegistrationInfo();

        registerApp.setDescription(options.getDescription(appInfo.getDescription()));
        registerApp.setAppName(options.getAppName());
        registerApp.setLabel(options.getLabel(appInfo.getLabel()));
        registerApp.setRegistrationAllowed(options.isRegistrationAllowed());
        registerApp.setReadPermission(options.getReadPermission());
        registerApp.setAdminPermission(options.getAdminPermission());
        registerApp.setWritePermission(options.getWritePermission());
        registerApp.setNetworkPermission(options.getNetworkPermission());
        // Each localized field gets the box's current value plus a resolve result. The flag pair
        // is swapped between label (false, true) and description (true, false), so editing one
        // pair does not change the other.
        registerApp.setLocalizedLabel(options.getLocalizedLabel(
                appInfo.getLocalizedLabel(),
                resolve(false, true, appInfo.getLocalizedLabel())
        ));
        registerApp.setLocalizedDescription(options.getLocalizedDescription(
                appInfo.getLocalizedDescription(),
                resolve(true, false, appInfo.getLocalizedDescription())
        ));
        // The reply is unwrapped but not used. The method returns the locally built request, not
        // anything read from the box.
        unwrapBody(request(appApi.registerApp(registerApp)), client);
        return registerApp;
    }

    @Override
    public String getReceiverStatus(String pushServiceId) {
        // Returns the box sender id for the given push service id. Unlike the other public
        // methods, pushServiceId is not checked for emptiness.
        GetBoxSenderIdResponse response = unwrapBody(request(appApi.getBoxSenderId(new GetBoxSenderId(pushServiceId))), client);
        return response.getBoxSenderId();
    }

    @Override
    public VpnCredentials createVpnCredentials(String appId, String aha) {
        checkNotEmpty(appId, "appId");
        checkNotEmpty(aha, "deviceIdentifier");

        // Registration info is read once and reused for both attempts, so the fallback costs no
        // extra info request.
        AppRegistrationInfoResponse appInfo = getAppRegistrationInfo();
        try {
            // PFS is tried first. On FeatureUnavailableException the factory runs a second time
            // with PFS off, and those new credentials are the ones sent and returned. Any other
            // exception reaches the caller.
            return createVpnCredentialsWithPfs(appId, aha, appInfo);
        } catch (FeatureUnavailableException ignore) {
            return createVpnCredentialsWithoutPfs(appId, aha, appInfo);
        }
    }

    @Override
    public void clearReceiver(String pulId) {
        checkNotEmpty(pulId, "appId");
        // Sends an empty AHA_ID filter for pulId. It is the counterpart of removeReceiver, which
        // clears the TELEPHONE_NUMBER filter instead.
        setMessageFilter(new SetAppMessageFilter(pulId, AppMessageFilterType.AHA_ID, new String[]{}));
    }
}
