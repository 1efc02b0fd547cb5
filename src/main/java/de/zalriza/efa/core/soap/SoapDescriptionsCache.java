package de.zalriza.efa.core.soap;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simpleframework.xml.core.Persister;

import common.CachePersister;
import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.core.soap.scpd.Scpd;
import de.zalriza.efa.core.soap.scpd.Service;
import de.zalriza.efa.core.soap.scpd.SoapDesc;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The service descriptions of each box, keyed by the base URL of its SOAP client. A box's device
 * description (tr64desc.xml for TR-064 devices, igddesc.xml for the UPnP devices) and the SCPD of
 * each service are downloaded on first use, through the HTTP client attached for that key, and
 * kept for the life of the process. A call checks here that its action exists before it is sent.
 */
public final class SoapDescriptionsCache {

    private static final String TR064_DEVICE_PREFIX = "urn:dslforum-org:device:";

    private static final Map<String, OkHttpClient> clients = new ConcurrentHashMap<>();
    private static final Map<String, SoapDesc> descriptions = new ConcurrentHashMap<>();
    private static final Map<String, java.util.function.Consumer<String>> writers = new ConcurrentHashMap<>();

    private SoapDescriptionsCache() {
    }

    /**
     * Registers the HTTP client that loads the descriptions for key (the base URL of a box).
     */
    public static void attach(String key, OkHttpClient client) {
        clients.put(key, client);
    }

    /**
     * Makes sure the description of the service is loaded and that it offers the action. Network
     * errors are thrown as IOException.
     */
    public static void ensureCached(String key, String deviceType, String serviceType, String action) throws IOException {
        try {
            requireAction(key, deviceType, serviceType, action);
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    /**
     * Returns the service of the given type on the given device of the box, with its actions
     * loaded. Throws FeatureUnavailableException when the box has no such service.
     */
    public static Service findService(String key, String deviceType, String serviceType) {
        SoapDesc desc = description(key, deviceType);
        Service service = desc.getService(deviceType, serviceType);
        if (service == null) {
            throw new FeatureUnavailableException("Service " + serviceType + " is not available");
        }
        synchronized (service) {
            if (service.actions == null) {
                Scpd scpd = load(key, service.SCPDURL, Scpd.class);
                service.actions = scpd.actions;
            }
        }
        return service;
    }

    public static void requireAction(String key, String deviceType, String serviceType, String action) {
        if (findService(key, deviceType, serviceType).findAction(action) == null) {
            throw new FeatureUnavailableException("Action " + serviceType + "#" + action + " is not available");
        }
    }

    public static void requireActions(String key, String deviceType, String serviceType, List<String> actions) {
        for (String action : actions) {
            requireAction(key, deviceType, serviceType, action);
        }
    }

    /**
     * Hands each device description loaded for key on to writer, as text (see put and seed).
     */
    public static void keep(String key, java.util.function.Consumer<String> writer) {
        writers.put(key, writer);
    }

    /**
     * Forgets the descriptions loaded for key, so that they are loaded again on next use.
     */
    public static void clear(String key) {
        for (String cached : descriptions.keySet()) {
            if (cached.startsWith(key + "|")) {
                descriptions.remove(cached);
            }
        }
    }

    /**
     * Keeps the description of a device of the given type, read elsewhere, in persister, so that
     * a client started with it (see seed) does not download it again.
     */
    public static void put(String deviceType, SoapDesc desc, CachePersister persister) {
        StringWriter writer = new StringWriter();
        try {
            new Persister().write(desc, writer);
        } catch (Exception e) {
            return;
        }
        persister.setCache(deviceType + "\n" + writer);
    }

    /**
     * Takes the description kept in persister (see put) as the one of the box at key.
     */
    public static void seed(String key, CachePersister persister) {
        seed(key, persister.getCache());
    }

    /**
     * Takes the description kept as text (see put) as the one of the box at key.
     */
    public static void seed(String key, String cache) {
        int newline = cache == null ? -1 : cache.indexOf('\n');
        if (newline < 0) {
            return;
        }
        try {
            SoapDesc desc = new Persister().read(SoapDesc.class, cache.substring(newline + 1), false);
            descriptions.put(key + "|" + descriptionFile(cache.substring(0, newline)), desc);
        } catch (Exception e) {
            // an unreadable cache is downloaded again
        }
    }

    private static String descriptionFile(String deviceType) {
        return deviceType != null && deviceType.startsWith(TR064_DEVICE_PREFIX) ? "tr64desc.xml" : "igddesc.xml";
    }

    private static SoapDesc description(String key, String deviceType) {
        String file = descriptionFile(deviceType);
        String cacheKey = key + "|" + file;
        SoapDesc desc = descriptions.get(cacheKey);
        if (desc == null) {
            desc = load(key, file, SoapDesc.class);
            descriptions.put(cacheKey, desc);
            java.util.function.Consumer<String> writer = writers.get(key);
            if (writer != null) {
                StringWriter text = new StringWriter();
                try {
                    new Persister().write(desc, text);
                    writer.accept(deviceType + "\n" + text);
                } catch (Exception e) {
                    // kept only in memory
                }
            }
        }
        return desc;
    }

    private static <T> T load(String key, String path, Class<T> type) {
        OkHttpClient client = clients.get(key);
        if (client == null) {
            throw new IllegalStateException("No client attached for " + key);
        }
        HttpUrl base = HttpUrl.parse(key);
        if (base == null || path == null) {
            throw new FeatureUnavailableException("No description at " + key + path);
        }
        HttpUrl url = base.resolve(path.startsWith("/") ? path.substring(1) : path);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new FeatureUnavailableException("No description at " + url + " (HTTP " + response.code() + ")");
            }
            return new Persister().read(type, body.string(), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (FeatureUnavailableException e) {
            throw e;
        } catch (Exception e) {
            throw new FeatureUnavailableException("Unreadable description at " + url + ": " + e.getMessage());
        }
    }
}
