/*
 * Builds the HTTP and Retrofit stack for SOAP calls to one box at one host, port and scheme, and
 * serves it as a FritzBoxClient.ApiSession. The constructor builds the OkHttpClient first and
 * registers it with SoapDescriptionsCache under the base URL. It then seeds that cache from the
 * persister and certificate handler, and only then builds Retrofit on the same client and URL.
 * Requests run through the interceptors in the order they are added, and digest login and the TLS
 * trust manager are added only when credentials or ssl ask for them. Services creates each
 * Retrofit interface once per client and hands the same instance to every caller.
 */
package de.zalriza.efa.core.soap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import app.net.interceptors.SoapActionInterceptor;
import app.net.interceptors.Tr064PathInterceptor;
import app.net.interceptors.WlanInterfaceInterceptor;
import app.net.interceptors.XmlEnvelopeInterceptor;
import client.ClientCredentials;
import client.FritzBoxClient;
import de.zalriza.efa.core.soap.converter.SoapConverterFactory;
import logging.Logger;
import redaction.ActionEntry;
import responseerrors.BaseRepository;
import logging.NoopLogger;
import net.calnetra.AppSetupService;
import net.calnetra.AuthService;
import net.calnetra.BranoLiaApi;
import net.calnetra.DectService;
import net.calnetra.DescriptionApi;
import net.calnetra.DeviceConfigService;
import net.calnetra.DeviceInfoService;
import net.calnetra.FileLinksService;
import net.calnetra.HostFilterService;
import net.calnetra.HostsService;
import net.calnetra.LanConfigSecurityApi;
import net.calnetra.LanHostConfigApi;
import net.calnetra.RemoteAccessApi;
import net.calnetra.StorageApi;
import net.calnetra.TamApi;
import net.calnetra.TelephonyApi;
import net.calnetra.UserInterfaceApi;
import net.calnetra.VoipApi;
import net.calnetra.WanConfigApi;
import net.calnetra.WlanConfigApi;
import app.fritz.soap.MacListService;
import app.fritz.soap.WanCommonInterfaceService;
import app.fritz.soap.WanIpConnectionService;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The TR-064 (and UPnP IGD) SOAP client of one box at one host and port: an HTTP client that logs
 * in with HTTP digest, checks each action against the box's service descriptions, and trusts the
 * box's certificate through a TlsEnforcementTrustManager; getServices() gives the Retrofit
 * interface of each service.
 */
public class SoapClient implements FritzBoxClient.ApiSession {

    /**
     * Source of host, logger, timeout, user agent, credentials, cache persister, certificate
     * handler and fingerprint store; withPort passes it on unchanged.
     */
    private final FritzBoxClient.RootClientBuilder settings;
    private final String host;
    private final int port;
    private final boolean ssl;
    private final Logger logger;
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    private final Services services = new Services();
    /**
     * Token and session id of this client only; a client made by withPort starts with an empty
     * state of its own.
     */
    private final FritzBoxClient.SessionState sessionState = new FritzBoxClient.SessionState();

    public SoapClient(FritzBoxClient.RootClientBuilder settings, int port, boolean ssl) {
        this.settings = settings;
        this.host = settings.getHost();
        this.port = port;
        this.ssl = ssl;
        // Falls back to a NoopLogger, so logger is never null in the trust manager or in
        // logRequest.
        this.logger = settings.getLogger() != null ? settings.getLogger() : new NoopLogger();
        this.httpClient = createHttpClient();
        // Must follow createHttpClient and precede the seeds, because descriptions are later
        // downloaded through the client attached under this exact base URL.
        SoapDescriptionsCache.attach(getBaseUrl(), httpClient);
        if (settings.getCachePersister() != null) {
            SoapDescriptionsCache.seed(getBaseUrl(), settings.getCachePersister());
        }
        if (settings.getCertificateHandler() != null) {
            SoapDescriptionsCache.seed(getBaseUrl(), settings.getCertificateHandler().getBoxName());
            // Descriptions downloaded later for this base URL are handed to the handler's
            // writeCacheData as device type, newline and XML.
            SoapDescriptionsCache.keep(getBaseUrl(), settings.getCertificateHandler()::writeCacheData);
        }
        // Retrofit requires a base URL that ends in a slash, so one is appended to getBaseUrl's
        // result.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl() + "/")
                .client(httpClient)
                .addConverterFactory(SoapConverterFactory.create())
                .build();
    }

    private OkHttpClient createHttpClient() {
        // Both timeouts use the same settings value, read as milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(settings.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(settings.getTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("User-Agent", settings.getUserAgent()).build()))
                .addInterceptor(new WlanInterfaceInterceptor())
                .addInterceptor(new SoapActionInterceptor(this))
                .addInterceptor(new Tr064PathInterceptor(this))
                .addInterceptor(new XmlEnvelopeInterceptor())
                .addInterceptor(this::logRequest);
        // Without credentials no authenticator is set, so a box that answers 401 fails the call.
        ClientCredentials credentials = settings.getCredentials();
        if (credentials != null) {
            // The decorator stores the digest state answered after a 401 in this shared map, and
            // the interceptor uses it to authenticate later requests up front.
            Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();
            DigestAuthenticator digest = new DigestAuthenticator(
                    new Credentials(credentials.getUsername(), credentials.getPassword()));
            builder.authenticator(new CachingAuthenticatorDecorator(digest, authCache))
                    .addInterceptor(new AuthenticationCacheInterceptor(authCache));
        }
        // Only this trust manager is installed, so a certificate it refuses ends the handshake
        // with its exception.
        if (ssl) {
            TlsEnforcementTrustManager trustManager =
                    new TlsEnforcementTrustManager(host, settings.getFingerprintApi(), logger);
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{trustManager}, null);
                builder.sslSocketFactory(context.getSocketFactory(), trustManager)
                        // the box is identified by its certificate's fingerprint, not by its name
                        .hostnameVerifier((hostname, session) -> true);
            } catch (Exception e) {
                // Raised from the constructor, so a client that cannot set up TLS is never
                // created.
                throw new IllegalStateException("TLS is not available", e);
            }
        }
        return builder.build();
    }

    /**
     * Writes each SOAP request to the client's logger, the values of the arguments named in
     * BaseRepository's action entries wiped or hashed.
     */
    private okhttp3.Response logRequest(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        okhttp3.Request request = chain.request();
        String soapAction = request.header("SOAPACTION");
        // Only SOAP requests, recognised by their SOAPACTION header (OkHttp matches header names
        // case-insensitively), are logged; others pass straight on.
        if (soapAction != null && request.body() != null) {
            okio.Buffer body = new okio.Buffer();
            // The body is written into a separate buffer for the log, and the request passed on
            // below is left as it was.
            request.body().writeTo(body);
            logger.log(soapAction + " " + ActionEntry.redact(BaseRepository.actions, body.readUtf8()));
        }
        return chain.proceed(request);
    }

    public Services getServices() {
        return services;
    }

    /**
     * Same instance as getServices.
     */
    public Services services() {
        return services;
    }

    /**
     * A client for the same box at another port, over plain HTTP (the box's TR-064 port 49000).
     */
    public SoapClient withPort(int otherPort) {
        // Always plain HTTP whatever this client uses; the new client has its own OkHttpClient,
        // session state and cache key.
        return new SoapClient(settings, otherPort, false);
    }

    public SoapClient forPort(int otherPort) {
        return withPort(otherPort);
    }

    /**
     * The key of this box's service descriptions in SoapDescriptionsCache.
     */
    public String getCacheKey() {
        // Because the key is the full base URL, clients that differ only in scheme or port keep
        // separate description entries.
        return getBaseUrl();
    }

    public FritzBoxClient.ApiSession apiSession() {
        return this;
    }

    public FritzBoxClient.ApiSession getSession() {
        return this;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public void setToken(String token) {
        sessionState.setToken(token);
    }

    public String getToken() {
        return sessionState.getToken();
    }

    @Override
    public String getBaseUrl() {
        String address = host.contains(":") && !host.startsWith("[") ? "[" + host + "]" : host;
        return (ssl ? "https://" : "http://") + address + ":" + port;
    }

    @Override
    public boolean isTr064Enabled() {
        return settings.isRemote();
    }

    @Override
    public boolean isRemote() {
        return settings.isRemote();
    }

    @Override
    public Logger logger() {
        return logger;
    }

    @Override
    public FritzBoxClient.SessionState sessionState() {
        return sessionState;
    }

    @Override
    public void setSessionId(String sessionId) {
        sessionState.setSessionId(sessionId);
    }

    @Override
    public String getSessionId() {
        return sessionState.getSessionId();
    }

    /**
     * Ends the connections of this client.
     */
    public void close() {
        // Cancels queued and running calls and drops idle pooled connections; the client stays
        // attached in SoapDescriptionsCache and opens new connections if used again.
        httpClient.dispatcher().cancelAll();
        httpClient.connectionPool().evictAll();
    }

    /**
     * The Retrofit interface of each service of the box, created on first use.
     */
    public class Services {

        /**
         * Keyed by interface class; computeIfAbsent on a concurrent map makes parallel first calls
         * share one created proxy.
         */
        private final Map<Class<?>, Object> created = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        private <T> T service(Class<T> type) {
            // The cast holds because each value is created by retrofit from its own key class.
            return (T) created.computeIfAbsent(type, retrofit::create);
        }

        public DescriptionApi description() {
            return service(DescriptionApi.class);
        }

        public DeviceInfoService deviceInfo() {
            return service(DeviceInfoService.class);
        }

        public DeviceConfigService deviceConfig() {
            return service(DeviceConfigService.class);
        }

        public UserInterfaceApi userInterface() {
            return service(UserInterfaceApi.class);
        }

        public LanConfigSecurityApi lanConfigSecurity() {
            return service(LanConfigSecurityApi.class);
        }

        public LanHostConfigApi lanHostConfigManagement() {
            return service(LanHostConfigApi.class);
        }

        public HostsService hosts() {
            return service(HostsService.class);
        }

        public HostFilterService hostFilter() {
            return service(HostFilterService.class);
        }

        public WlanConfigApi getWlanConfigurationService() {
            return service(WlanConfigApi.class);
        }

        public TelephonyApi onTel() {
            return service(TelephonyApi.class);
        }

        public VoipApi getTelephonyService() {
            return service(VoipApi.class);
        }

        public TamApi tam() {
            return service(TamApi.class);
        }

        public DectService dect() {
            return service(DectService.class);
        }

        public StorageApi storage() {
            return service(StorageApi.class);
        }

        public FileLinksService fileLinks() {
            return service(FileLinksService.class);
        }

        public AppSetupService appSetup() {
            return service(AppSetupService.class);
        }

        public AuthService auth() {
            return service(AuthService.class);
        }

        public RemoteAccessApi remoteAccess() {
            return service(RemoteAccessApi.class);
        }

        public BranoLiaApi branoLia() {
            return service(BranoLiaApi.class);
        }

        public WanConfigApi getWanCommonInterfaceConfigService() {
            return service(WanConfigApi.class);
        }

        public WanCommonInterfaceService wanCommonInterface() {
            return service(WanCommonInterfaceService.class);
        }

        public WanIpConnectionService wanIpConnection() {
            return service(WanIpConnectionService.class);
        }

        public MacListService macList() {
            return service(MacListService.class);
        }
    }
}
