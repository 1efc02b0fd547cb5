package boxstandin;

import java.util.Map;
import java.util.UUID;

/**
 * Box stand-in (test support, not app code): the storage services: FTP server settings and file
 * links.
 */
final class StorageServices {

    private StorageServices() {
    }

    static final class Storage extends Service {
        Storage(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_Storage:1", "/upnp/control/x_storage", "x_storageSCPD.xml", Device.TR064_ROOT);
            action("GetInfo", a -> out("NewFTPEnable", flag(storage().ftpEnabled), "NewFTPStatus", storage().ftpEnabled ? "ready" : "disabled",
                    "NewSMBEnable", flag(storage().smbEnabled), "NewFTPWANEnable", flag(storage().ftpWanEnabled),
                    "NewFTPWANSSLOnly", flag(storage().ftpWanSslOnly), "NewFTPWANPort", storage().ftpWanPort));
            action("RequestFTPServerWAN", a -> out("NewFTPWANPort", storage().ftpWanPort, "NewFTPWANLifetime", 60));
            action("SetFTPServer", a -> {
                storage().ftpEnabled = isSet(arg(a, "NewFTPEnable"));
                return out();
            }, "NewFTPEnable");
            action("SetFTPServerWAN", a -> {
                storage().ftpWanEnabled = isSet(arg(a, "NewFTPWANEnable"));
                storage().ftpWanSslOnly = isSet(arg(a, "NewFTPWANSSLOnly"));
                return out();
            }, "NewFTPWANEnable", "NewFTPWANSSLOnly");
        }

        private BoxData.Storage storage() {
            return data().storage;
        }
    }

    static final class FileLinks extends Service {
        FileLinks(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_Filelinks:1", "/upnp/control/x_filelinks", "x_filelinksSCPD.xml", Device.TR064_ROOT);
            action("GetNumberOfFilelinkEntries", a -> out("NewNumberOfEntries", data().fileLinks.size()));
            action("GetFilelinkListPath", a -> out("NewFilelinkListPath", "/filelinks.xml?sid=" + box.newSid()));
            action("GetGenericFilelinkEntry", a -> {
                int index = intArg(a, "NewIndex");
                if (index < 0 || index >= data().fileLinks.size()) {
                    throw Soap.noSuchEntry();
                }
                BoxData.FileLink link = data().fileLinks.get(index);
                Map<String, Object> values = out("NewID", link.id);
                values.putAll(entry(link));
                return values;
            }, "NewIndex");
            action("GetSpecificFilelinkEntry", a -> entry(link(arg(a, "NewID"))), "NewID");
            action("NewFilelinkEntry", a -> {
                BoxData.FileLink link = new BoxData.FileLink();
                link.id = UUID.randomUUID().toString().substring(0, 8);
                link.path = arg(a, "NewPath");
                link.accessCountLimit = intArg(a, "NewAccessCountLimit");
                link.expireDays = intArg(a, "NewExpire");
                data().fileLinks.add(link);
                return out("NewID", link.id);
            }, "NewPath", "NewAccessCountLimit", "NewExpire");
            action("SetFilelinkEntry", a -> {
                BoxData.FileLink link = link(arg(a, "NewID"));
                link.accessCountLimit = intArg(a, "NewAccessCountLimit");
                link.expireDays = intArg(a, "NewExpire");
                return out();
            }, "NewID", "NewAccessCountLimit", "NewExpire");
            action("DeleteFilelinkEntry", a -> {
                BoxData.FileLink link = link(arg(a, "NewID"));
                data().fileLinks.remove(link);
                return out();
            }, "NewID");
        }

        private BoxData.FileLink link(String id) {
            return data().fileLinks.stream().filter(l -> l.id.equals(id)).findFirst().orElseThrow(Soap::noSuchEntry);
        }

        private Map<String, Object> entry(BoxData.FileLink link) {
            return out("NewValid", 1, "NewPath", link.path, "NewIsDirectory", flag(link.directory),
                    "NewUrl", BoxFiles.fileLinkUrl(link), "NewUsername", data().user,
                    "NewAccessCount", link.accessCount, "NewAccessCountLimit", link.accessCountLimit,
                    "NewExpire", link.expireDays, "NewExpireDate", BoxFiles.expireDate(link));
        }
    }
}
