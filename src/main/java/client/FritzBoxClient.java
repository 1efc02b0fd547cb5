/*
 * Builds the client of one box from RootClientBuilder's settings. The constructor opens a
 * SoapClient with the builder's port and TLS flag, and each facade getter wraps that same
 * SoapClient in service objects, built at the first call and then kept. The getters are
 * synchronized on the client, so threads calling at once get the same facade. One SupportService
 * is shared by box configuration and telephony, and one AppService by remote access and app
 * registration. SmarthomeClient reuses the SoapClient's HTTP client and session for the REST APIs.
 * After release() or close() the SoapClient is closed and the client reports itself stale.
 */
package client;

import java.io.IOException;

import app.api.BoxAuthApi;
import app.api.BoxConfigApi;
import app.api.DectDeviceApi;
import app.api.FingerprintApi;
import app.api.HostNetworkApi;
import app.api.PelriRioApi;
import app.api.RemoteAccessApi;
import app.api.StorageFtpApi;
import app.api.TelephonyApi;
import app.api.WanConfigApi;
import app.api.WlanConfigApi;
import app.boxservice.BoxConfigService;
import app.boxservice.RemoteAccessService;
import app.boxservice.StorageService;
import app.boxservice.TelephonyService;
import app.boxservice.WanConfigService;
import app.lua.LoginLuaSource;
import app.network.soap.AppService;
import app.network.soap.AuthService;
import app.network.soap.BaseService;
import app.network.soap.BranoLiaService;
import app.network.soap.CallService;
import app.network.soap.DectService;
import app.network.soap.FileLinkService;
import app.network.soap.FirmwareService;
import app.network.soap.FtpService;
import app.network.soap.HostFilterService;
import app.network.soap.HostService;
import app.network.soap.LanSecurityService;
import app.network.soap.SecurityPortService;
import app.network.soap.SubnetMaskService;
import app.network.soap.SupportService;
import app.network.soap.TamService;
import app.network.soap.TelephonyNumbers;
import app.network.soap.WanProviderConfig;
import app.network.soap.WlanSettings;
import app.supportdata.SupportDataExport;
import app.upnp.UpnpClient;
import app.upnp.UpnpService;
import app.upnp.WanConfigUpnp;
import boxapi.BoxInfoApi;
import common.CachePersister;
import de.zalriza.efa.core.soap.SoapClient;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import handler.BaseHandler;
import logging.Logger;
import setup.PelriRioService;

/**
 * The client of one box: a SOAP client logged in with the given credentials and the service
 * facades that the app calls (box configuration, telephony, storage, home network, Wi-Fi, remote
 * access, app registration, ...), each built on first use.
 */
public class FritzBoxClient {

    /**
     * What the unwrapping of responses and the interceptors need to know of a client's session.
     */
    public interface ApiSession {
        /**
         * SmarthomeClient returns its SoapClient's base URL here, so both sessions of one box use
         * the same address.
         */
        String getBaseUrl();

        /**
         * SmarthomeClient answers false here, while each of its other methods hands on to the
         * SoapClient.
         */
        boolean isTr064Enabled();

        boolean isRemote();

        Logger logger();

        /**
         * SmarthomeClient returns the SoapClient's state, so the REST and SOAP sides of a box
         * share one session id and token.
         */
        SessionState sessionState();

        void setSessionId(String sessionId);

        String getSessionId();
    }

    /**
     * The session id and the second-factor token of a session, both dropped by reset().
     */
    public static class SessionState {
        /**
         * Volatile, so an id set during one thread's call is seen by calls on other threads
         * without taking a lock.
         */
        private volatile String sessionId;
        private volatile String token;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * After this, getSessionId and getToken return null until a new session sets them again.
         */
        public void reset() {
            sessionId = null;
            token = null;
        }
    }

    /**
     * The builder itself is kept, not copied. Host, port, timeout, user agent and logger are read
     * from it when needed, for example when the box info supplier runs.
     */
    private final RootClientBuilder settings;
    private final SoapClient soapClient;
    /**
     * Only release() sets this. It is volatile so that isStale() called on another thread sees the
     * change.
     */
    private volatile boolean released;
    /**
     * The facades below start as null and are filled in by their synchronized getters.
     */
    private SupportService supportService;
    private BoxConfigApi boxConfigApi;
    private TelephonyApi telephonyApi;
    private StorageFtpApi storageFtpApi;
    private RemoteAccessApi remoteAccessApi;
    private WanConfigApi wanConfigApi;
    private WlanConfigApi wlanConfigApi;
    private HostNetworkApi homeNetworkApi;
    private DectDeviceApi dectDeviceApi;
    private AppService appService;
    private BoxAuthApi boxAuthApi;
    private PelriRioApi pelriRioApi;

    /**
     * Protected, so clients come from RootClientBuilder.build(), which passes itself in.
     */
    protected FritzBoxClient(RootClientBuilder settings) {
        this.settings = settings;
        this.soapClient = new SoapClient(settings, settings.getPort(), settings.isSslEnabled());
    }

    public SoapClient getSoapClient() {
        return soapClient;
    }

    /**
     * The SoapClient is itself the ApiSession, so a session id or state set through it holds for
     * every facade of this client.
     */
    public ApiSession getSession() {
        return soapClient;
    }

    public String getHost() {
        return settings.getHost();
    }

    public int getPort() {
        return settings.getPort();
    }

    public boolean isRemote() {
        return settings.isRemote();
    }

    public String getBaseUrl() {
        return soapClient.getBaseUrl();
    }

    /**
     * The client's lock is reentrant, so the synchronized getters can call this while already
     * holding it. As a result, one SupportService serves both box configuration and telephony.
     */
    private synchronized SupportService supportService() {
        if (supportService == null) {
            supportService = new SupportService(soapClient);
        }
        return supportService;
    }

    public synchronized BoxConfigApi getBoxConfigApi() {
        if (boxConfigApi == null) {
            SupportService support = supportService();
            // The box info supplier is a lambda, so fetchBoxInfo runs each time the service calls
            // it, using the builder's timeout, user agent and logger as they are at that moment.
            // SupportDataExport gets the same SupportService that the facade receives.
            boxConfigApi = new BoxConfigService(
                    () -> BoxInfoApi.fetchBoxInfo(getHost(), settings.getTimeout(), settings.getUserAgent(), settings.getLogger()),
                    new LoginLuaSource(soapClient),
                    new SecurityPortService(soapClient),
                    new FirmwareService(soapClient),
                    support,
                    new LanSecurityService(soapClient),
                    new SubnetMaskService(soapClient),
                    new UpnpClient(soapClient),
                    new SupportDataExport(soapClient, support),
                    new BaseService(soapClient));
        }
        return boxConfigApi;
    }

    /**
     * The box's smart home: its device list and templates, over its smart home web service.
     */
    public app.api.SmartHomeSource smartHome() {
        // Nothing is cached here: each call builds a new SmartHomeLuaService and a new source over
        // it.
        lua.SmartHomeLuaService smartHomeLua = new lua.SmartHomeLuaService(this);
        return new app.api.SmartHomeSource() {
            @Override
            public de.zalriza.efa.api.models.smarthome.SmartHomeList getSmartHomeList() {
                return smartHomeLua.getSmartHomeList();
            }

            @Override
            public java.util.List<de.zalriza.efa.api.models.smarthome.common.Template> getTemplates() {
                // The Lua service returns templates in its own form, and they are converted to the
                // common Template model on every call.
                return de.zalriza.efa.api.models.smarthome.converters.TemplateConvertersKt.luaToTemplates(smartHomeLua.getTemplates());
            }
        };
    }

    public synchronized TelephonyApi getTelephonyApi() {
        if (telephonyApi == null) {
            // Reuses the SupportService built by getBoxConfigApi, or builds it here if telephony
            // is asked for first.
            SupportService support = supportService();
            telephonyApi = new TelephonyService(
                    new TamService(soapClient, support),
                    new TelephonyNumbers(soapClient),
                    new CallService(soapClient, support));
        }
        return telephonyApi;
    }

    public synchronized StorageFtpApi getStorageFtpApi() {
        if (storageFtpApi == null) {
            storageFtpApi = new StorageService(new FtpService(soapClient), new FileLinkService(soapClient));
        }
        return storageFtpApi;
    }

    public synchronized RemoteAccessApi getRemoteAccessApi() {
        if (remoteAccessApi == null) {
            // The SOAP RemoteAccessService is written with its package because the facade has the
            // same simple name. The builder's remote flag is read once, at the first call.
            remoteAccessApi = new RemoteAccessService(
                    new app.network.soap.RemoteAccessService(soapClient),
                    new BranoLiaService(soapClient),
                    new UpnpService(soapClient),
                    appService(),
                    settings.isRemote());
        }
        return remoteAccessApi;
    }

    public synchronized WanConfigApi getWanConfigApi() {
        if (wanConfigApi == null) {
            wanConfigApi = new WanConfigService(
                    new WanProviderConfig(soapClient),
                    new HostFilterService(soapClient),
                    new WanConfigUpnp(soapClient));
        }
        return wanConfigApi;
    }

    public synchronized WlanConfigApi getWlanConfigApi() {
        if (wlanConfigApi == null) {
            wlanConfigApi = new WlanSettings(soapClient);
        }
        return wlanConfigApi;
    }

    public synchronized HostNetworkApi getHomeNetworkApi() {
        if (homeNetworkApi == null) {
            homeNetworkApi = new HostService(soapClient);
        }
        return homeNetworkApi;
    }

    public synchronized DectDeviceApi getDectDeviceApi() {
        if (dectDeviceApi == null) {
            dectDeviceApi = new DectService(soapClient);
        }
        return dectDeviceApi;
    }

    /**
     * There is one AppService per client, shared by the remote access facade and
     * getAppRegistrationApi.
     */
    private synchronized AppService appService() {
        if (appService == null) {
            appService = new AppService(soapClient);
        }
        return appService;
    }

    /**
     * App registration, push message receivers and VPN credentials share the box's app setup
     * service.
     */
    public AppService getAppRegistrationApi() {
        // This method is not synchronized, but appService() takes the client's lock, so callers
        // still get a single instance.
        return appService();
    }

    public synchronized BoxAuthApi getBoxAuthApi() {
        if (boxAuthApi == null) {
            boxAuthApi = new AuthService(soapClient);
        }
        return boxAuthApi;
    }

    /**
     * The setup REST API of the box.
     */
    public synchronized PelriRioApi getPelriRioApi() {
        if (pelriRioApi == null) {
            // SmarthomeClient takes this client's SoapClient base URL and HTTP client, so the
            // setup REST calls go through the same connection and session.
            pelriRioApi = new PelriRioService(new SmarthomeClient(this));
        }
        return pelriRioApi;
    }

    /**
     * Ends this client's connections; it must not be used afterwards.
     */
    public void release() {
        // Set first, so isStale() returns true even if cancelling calls or closing the SoapClient
        // throws.
        released = true;
        // Nothing is cancelled if no SupportService was ever built.
        if (supportService != null) {
            supportService.cancelAllCalls();
        }
        // Closing the SoapClient ends the connections that every facade of this client shares.
        soapClient.close();
    }

    /**
     * Whether the box answers at this client's host and port: its TR-064 description is served
     * (over TLS, to a certificate this client trusts).
     */
    public boolean isReachable() {
        try {
            // An unsuccessful HTTP status, an I/O error or any runtime exception all give false
            // instead of an exception.
            return soapClient.getServices().description().getDescriptionXml().execute().isSuccessful();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Drops the box's service descriptions cached for this client's address, so that the next
     * client for it reads them anew.
     */
    public void refresh() {
        // Only the entry under this SoapClient's cache key is cleared.
        SoapDescriptionsCache.clear(soapClient.getCacheKey());
    }

    /**
     * A released client is stale: it must be replaced by a new one.
     */
    public boolean isStale() {
        return released;
    }

    /**
     * Same as release(): afterwards isStale() returns true.
     */
    public void close() {
        release();
    }

    /**
     * Builds a client for a box at host and port (an HTTPS port unless it is one of the box's
     * plain HTTP ports, 80 and 49000).
     */
    public static class RootClientBuilder {
        private final String host;
        private final int port;
        private boolean ssl;
        private boolean remote;
        /**
         * The default timeout, passed unchanged to fetchBoxInfo; setTimeout replaces it.
         */
        private long timeout = 10000;
        private ClientCredentials credentials;
        private Logger logger;
        private FingerprintApi fingerprintApi;
        private BaseHandler certificateHandler;
        /**
         * The user agent sent with the box info request unless setUserAgent replaces it.
         */
        private String userAgent = "BranoLia";
        private CachePersister cachePersister;

        public RootClientBuilder(String host, int port) {
            this.host = host;
            this.port = port;
            // TLS follows from the port: 443 gives true, while 80 and 49000 give false. A later
            // setSslEnabled call overrides this, because the constructor always runs before any
            // setter.
            this.ssl = port != 80 && port != 49000;
        }

        /**
         * For a box at host and port whose remote access port is remotePort (the port of a remote
         * client is the remote access port already).
         */
        public RootClientBuilder(String host, int port, int remotePort) {
            this(host, port);
        }

        public RootClientBuilder setCredentials(ClientCredentials credentials) {
            this.credentials = credentials;
            return this;
        }

        public RootClientBuilder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public RootClientBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * A remote client reaches the box over the internet at its remote access port.
         */
        public RootClientBuilder setRemote(boolean remote) {
            // Read by getRemoteAccessApi at its first call and by the client's isRemote().
            this.remote = remote;
            return this;
        }

        /**
         * Overrides the default that the constructor derived from the port.
         */
        public RootClientBuilder setSslEnabled(boolean ssl) {
            this.ssl = ssl;
            return this;
        }

        public RootClientBuilder setFingerprintApi(FingerprintApi fingerprintApi) {
            this.fingerprintApi = fingerprintApi;
            return this;
        }

        public RootClientBuilder setCertificateHandler(BaseHandler certificateHandler) {
            this.certificateHandler = certificateHandler;
            return this;
        }

        public RootClientBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /**
         * Service descriptions read before (see SoapDescriptionsCache.put), used instead of
         * downloading them again.
         */
        public RootClientBuilder setCachePersister(CachePersister cachePersister) {
            this.cachePersister = cachePersister;
            return this;
        }

        public CachePersister getCachePersister() {
            return cachePersister;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public boolean isSslEnabled() {
            return ssl;
        }

        public boolean isRemote() {
            return remote;
        }

        public long getTimeout() {
            return timeout;
        }

        public ClientCredentials getCredentials() {
            return credentials;
        }

        public Logger getLogger() {
            return logger;
        }

        public FingerprintApi getFingerprintApi() {
            return fingerprintApi;
        }

        public BaseHandler getCertificateHandler() {
            return certificateHandler;
        }

        public String getUserAgent() {
            return userAgent;
        }

        /**
         * Each call returns a new client with its own SoapClient, built over this same builder.
         */
        public FritzBoxClient build() {
            return new FritzBoxClient(this);
        }
    }
}
