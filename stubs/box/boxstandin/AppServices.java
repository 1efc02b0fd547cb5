package boxstandin;

import java.util.UUID;

/**
 * Box stand-in (test support, not app code): the services an app registers with: app setup (app
 * registration, push message receiver and filter, VPN), second-factor confirmation, remote access
 * (dynamic DNS) and the box's own remote access service.
 */
final class AppServices {

    private AppServices() {
    }

    static final class AppSetup extends Service {
        AppSetup(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_AppSetup:1", "/upnp/control/x_appsetup", "x_appsetupSCPD.xml", Device.TR064_ROOT);
            String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            String alnum = letters + "0123456789";
            action("GetInfo", a -> out(
                    "NewMinCharsAppId", 1, "NewMaxCharsAppId", 128, "NewAllowedCharsAppId", alnum + "-_",
                    "NewMinCharsAppDisplayName", 1, "NewMaxCharsAppDisplayName", 64, "NewAllowedCharsAppDisplayName", alnum + " -_",
                    "NewMinCharsAppUsername", 1, "NewMaxCharsAppUsername", 32, "NewAllowedCharsAppUsername", alnum,
                    "NewMinCharsAppPassword", 8, "NewMaxCharsAppPassword", 32, "NewAllowedCharsAppPassword", alnum,
                    "NewMinCharsIPSecIdentifier", 1, "NewMaxCharsIPSecIdentifier", 64, "NewAllowedCharsIPSecIdentifier", alnum,
                    "NewMinCharsIPSecPreSharedKey", 8, "NewMaxCharsIPSecPreSharedKey", 64, "NewAllowedCharsIPSecPreSharedKey", alnum,
                    "NewMinCharsIPSecXauthUsername", 1, "NewMaxCharsIPSecXauthUsername", 32, "NewAllowedCharsIPSecXauthUsername", alnum,
                    "NewMinCharsIPSecXauthPassword", 8, "NewMaxCharsIPSecXauthPassword", 32, "NewAllowedCharsIPSecXauthPassword", alnum));
            action("GetConfig", a -> out("NewConfigRight", data().rights.config, "NewAppRight", data().rights.app,
                    "NewNasRight", data().rights.nas, "NewPhoneRight", data().rights.phone,
                    "NewDialRight", data().rights.phone, "NewHomeautoRight", data().rights.homeauto,
                    "NewInternetRights", flag(data().rights.internet)));
            action("GetAppRemoteInfo", a -> out("NewSubnetMask", data().device.subnetMask, "NewIPAddress", data().device.lanIp,
                    "NewExternalIPAddress", data().remote.externalIp, "NewExternalIPv6Address", data().remote.externalIpv6,
                    "NewRemoteAccessDDNSEnabled", flag(data().remote.ddnsEnabled),
                    "NewRemoteAccessDDNSDomain", data().remote.ddnsDomain,
                    "NewBranoLiaEnabled", flag(data().remote.branoLiaEnabled),
                    "NewBranoLiaDynDNSName", data().remote.branoLiaName, "NewRemoteAccessPort", data().remote.port));
            // The rights arguments are accepted but never read, so registering changes no rights
            // here, whereas a real box gives the registered user the rights it was sent.
            action("RegisterApp", a -> {
                BoxData.App app = app(arg(a, "NewAppId"));
                app.displayName = arg(a, "NewAppDisplayName");
                app.deviceMac = a.get("NewAppDeviceMAC");
                app.username = arg(a, "NewAppUsername");
                app.password = arg(a, "NewAppPassword");
                if (!data().users.contains(app.username)) {
                    data().users.add(app.username);
                }
                return out();
            }, "NewAppId", "NewAppDisplayName", "NewAppDeviceMAC", "NewAppUsername", "NewAppPassword", "NewAppRight",
                    "NewNasRight", "NewPhoneRight", "NewHomeautoRight", "NewAppInternetRights");
            action("SetAppMessageReceiver", a -> {
                BoxData.App app = app(arg(a, "NewAppAVMAddress"));
                app.receiverAddress = arg(a, "NewAppAVMAddress");
                // The sender id is derived from the receiver address and the secret from the
                // sender id, so both repeat for the same address, whereas a real box generates the
                // secret it hands out.
                app.senderId = UUID.nameUUIDFromBytes(app.receiverAddress.getBytes()).toString();
                app.secret = "secret-" + app.senderId.substring(0, 8);
                return out("NewBoxSenderId", app.senderId, "NewEncryptionSecret", app.secret);
            }, "NewIPAddress", "NewCryptAlgos", "NewAppAVMAddress", "NewAppAVMPasswordHash");
            action("GetBoxSenderId", a -> out("NewBoxSenderId", app(arg(a, "NewAppAVMAddress")).senderId), "NewAppAVMAddress");
            action("SetAppMessageFilter", a -> {
                BoxData.App app = app(arg(a, "NewAppId"));
                app.filterType = arg(a, "NewType");
                app.filter = a.get("NewFilter");
                return out();
            }, "NewAppId", "NewType", "NewFilter");
            action("ResetEvent", a -> out(), "NewEventId");
            // The pre-shared key and the Xauth password are accepted but not kept, whereas a real
            // box sets up the VPN connection with them.
            action("SetAppVPN", a -> {
                BoxData.App app = app(arg(a, "NewAppId"));
                app.vpnIdentifier = arg(a, "NewIPSecIdentifier");
                app.vpnUser = arg(a, "NewIPSecXauthUsername");
                return out();
            }, "NewIPSecIdentifier", "NewIPSecPreSharedKey", "NewIPSecXauthUsername", "NewIPSecXauthPassword", "NewAppId");
        }

        private BoxData.App app(String id) {
            for (BoxData.App app : data().apps) {
                if (id.equals(app.id) || id.equals(app.receiverAddress)) {
                    return app;
                }
            }
            BoxData.App app = new BoxData.App();
            app.id = id;
            data().apps.add(app);
            return app;
        }
    }

    static final class Auth extends Service {
        private String state = "disabled";

        Auth(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_Auth:1", "/upnp/control/x_auth", "x_authSCPD.xml", Device.TR064_ROOT);
            action("GetState", a -> out("NewState", state));
            action("SetConfig", a -> {
                boolean start = "start".equals(arg(a, "NewAction"));
                state = start ? "waitingforauth" : "stopped";
                return out("NewToken", start ? UUID.randomUUID().toString() : "", "NewState", state, "NewMethods", "button");
            }, "NewAction");
        }

        /** A button pressed on the box (a test's own call): confirms a waiting login (second factor). */
        void pressButton() {
            if ("waitingforauth".equals(state)) {
                state = "authenticated";
            }
        }
    }

    static final class RemoteAccess extends Service {
        RemoteAccess(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_RemoteAccess:1", "/upnp/control/x_remote", "x_remoteSCPD.xml", Device.TR064_ROOT);
            // The Let's Encrypt fields are fixed at 0 and empty whatever the data, whereas a real
            // box reports its certificate state.
            action("GetInfo", a -> out("NewEnabled", flag(data().remote.enabled), "NewPort", data().remote.port,
                    "NewUsername", data().remote.username, "NewLetsEncryptEnabled", 0, "NewLetsEncryptState", ""));
            action("GetDDNSInfo", a -> out("NewEnabled", flag(data().remote.ddnsEnabled),
                    "NewProviderName", data().remote.ddnsProvider, "NewDomain", data().remote.ddnsDomain,
                    "NewStatusIPv4", data().remote.ddnsEnabled ? "updated" : "off", "NewUsername", data().remote.username));
        }
    }

    static final class BranoLia extends Service {
        BranoLia(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_BranoLia:1", "/upnp/control/x_branolia", "x_branoliaSCPD.xml", Device.TR064_ROOT);
            action("GetInfo", a -> out("NewEnabled", flag(data().remote.branoLiaEnabled), "NewPort", data().remote.port,
                    "NewDeviceRegistered", flag(data().remote.branoLiaEnabled), "NewDynDNSName", data().remote.branoLiaName,
                    "NewState", data().remote.branoLiaEnabled ? "300" : "0", "NewEmail", ""));
        }
    }
}
