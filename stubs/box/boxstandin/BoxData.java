package boxstandin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Box stand-in (test support, not app code): the state of the stand-in box, read from the JSON
 * data file given at its start (see stubs/box/data/box.json) and changed in memory by the calls
 * it answers. A field that a new call needs is added here and in the data file.
 */
final class BoxData {

    String user;
    String password;
    /** How long a login session (a digest nonce) of the box lasts. */
    int sessionSeconds = 600;
    List<String> users = new ArrayList<>();
    Device device = new Device();
    List<Host> hosts = new ArrayList<>();
    JsonElement mesh;
    boolean wlanGlobalEnabled = true;
    List<Wlan> wlans = new ArrayList<>();
    String areaCode;
    List<PhoneNumber> numbers = new ArrayList<>();
    List<Call> calls = new ArrayList<>();
    List<Phonebook> phonebooks = new ArrayList<>();
    List<Contact> callBarring = new ArrayList<>();
    List<Deflection> deflections = new ArrayList<>();
    List<Tam> tams = new ArrayList<>();
    List<Fax> faxes = new ArrayList<>();
    List<Dect> dect = new ArrayList<>();
    Storage storage = new Storage();
    List<FileLink> fileLinks = new ArrayList<>();
    Remote remote = new Remote();
    Firmware firmware = new Firmware();
    Wan wan = new Wan();
    SupportData supportData = new SupportData();
    Rights rights = new Rights();
    List<App> apps = new ArrayList<>();
    SmartHome smartHome = new SmartHome();
    JsonElement setup;
    /** Actions ("serviceType#action") this box lacks, as an older box does. */
    List<String> missingActions = new ArrayList<>();

    static final class Device {
        String name;
        String modelName;
        String manufacturer;
        String udn;
        String serial;
        String hardware;
        String firmware;
        String oem;
        String lang;
        String country;
        String annex;
        String subnetMask;
        String lanIp;
        /** The box info's flags (jason_boxinfo.xml), e.g. its mesh role "mesh_master". */
        List<String> flags;
    }

    static final class Host {
        String mac;
        String ip;
        String name;
        String friendlyName;
        boolean active;
        String interfaceType;
        int speed;
        String model;
        boolean guest;
        boolean disallow;
        boolean priority;
        String wanAccess;
    }

    static final class Wlan {
        int index;
        String ssid;
        boolean enabled;
        String key;
        String beaconType;
        String standard;
        int channel;
        String accessPointType;
        String wpsMode;
        String wpsStatus;
    }

    static final class PhoneNumber {
        String number;
        String type;
        int index;
        String name;
    }

    static final class Call {
        int id;
        int type;
        String caller;
        String called;
        String name;
        String date;
        String duration;
        String device;
        String port;
        String path;
    }

    static final class Phonebook {
        long id;
        String name;
        List<Contact> contacts = new ArrayList<>();
    }

    static final class Contact {
        long uniqueId;
        String name;
        List<String> numbers = new ArrayList<>();
    }

    static final class Deflection {
        int id;
        boolean enabled;
        String type;
        String number;
        String toNumber;
        String mode;
    }

    static final class Tam {
        int index;
        String name;
        boolean enabled;
        boolean display = true;
        List<TamMessage> messages = new ArrayList<>();
    }

    static final class TamMessage {
        int index;
        String date;
        String duration;
        String number;
        String name;
        boolean isNew = true;
    }

    /** A fax the box received: its document is handed out at its path (download.lua). */
    static final class Fax {
        String path;
        String number;
        String date;
    }

    static final class Dect {
        int id;
        String name;
        String model;
        boolean active;
        String firmware;
        boolean updateAvailable;
    }

    static final class Storage {
        boolean ftpEnabled;
        boolean ftpWanEnabled;
        boolean ftpWanSslOnly;
        int ftpWanPort;
        boolean smbEnabled;
        JsonElement files;
        /** A folder to serve as it is instead of the files tree (the run gives it), or null. */
        String folder;
    }

    static final class FileLink {
        String id;
        String path;
        boolean directory;
        int accessCount;
        int accessCountLimit;
        int expireDays;
    }

    static final class Remote {
        boolean enabled;
        int port;
        String username;
        boolean ddnsEnabled;
        String ddnsProvider;
        String ddnsDomain;
        boolean branoLiaEnabled;
        String branoLiaName;
        String externalIp;
        String externalIpv6;
    }

    static final class Firmware {
        String newVersion;
        String infoUrl;
        String updateState = "NoUpdate";
        /** The last update's outcome (X_AVM-DE_GetInfo): "succeeded" once the stand-in ran one. */
        String updateSuccessful = "unknown";
        /** The box's setup assistant: 1 finished, 0 still to run (the app then offers its setup wizard). */
        int setupAssistantStatus = 1;
    }

    static final class Wan {
        String accessType;
        String linkStatus;
        long upstreamMaxBitRate;
        long downstreamMaxBitRate;
        long bytesSent;
        long bytesReceived;
        String activeProvider;
        boolean dslite;
    }

    static final class SupportData {
        String status = "ok";
        String mode = "normal";
        String text = "";
    }

    static final class Rights {
        String config = "RW";
        String app = "RW";
        String nas = "RW";
        String phone = "RW";
        String homeauto = "RW";
        boolean internet = true;
    }

    static final class App {
        String id;
        String displayName;
        String deviceMac;
        String username;
        String password;
        String receiverAddress;
        String senderId;
        String secret;
        String filterType;
        String filter;
        String vpnIdentifier;
        String vpnUser;
    }

    static final class SmartHome {
        List<SmartHomeDevice> devices = new ArrayList<>();
        List<SmartHomeGroup> groups = new ArrayList<>();
        List<SmartHomeTemplate> templates = new ArrayList<>();
    }

    static final class SmartHomeDevice {
        String ain;
        int id;
        int functionBitmask;
        String firmware;
        String productName;
        String name;
        boolean present = true;
        /** Switch state (0/1), null for a device without a switch. */
        Integer switchState;
        /** Power in mW and energy in Wh, for a device with a power meter. */
        Integer power;
        Integer energy;
        /** Temperature in 0.1 °C. */
        Integer celsius;
        /** Thermostat: current and target temperature in 0.5 °C (253 off, 254 on). */
        Integer tist;
        Integer tsoll;
        Integer komfort;
        Integer absenk;
    }

    static final class SmartHomeGroup {
        String ain;
        int id;
        int functionBitmask;
        String name;
        List<Integer> members = new ArrayList<>();
    }

    static final class SmartHomeTemplate {
        String identifier;
        int id;
        int functionBitmask;
        String name;
        List<String> applyMask = new ArrayList<>();
        List<String> devices = new ArrayList<>();
        /** What applying it sets on its devices: the switch state and the thermostat target. */
        Integer switchState;
        Integer tsoll;
    }

    static BoxData read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, BoxData.class);
        }
    }
}
