package boxstandin;

import java.util.UUID;

/**
 * Box stand-in (test support, not app code): the services about the box itself: device info
 * (security port), device config (URL session ids, support data), user interface (firmware
 * update), LAN config security (users, anonymous login), LAN host config (subnet mask).
 */
final class DeviceServices {

    private DeviceServices() {
    }

    static final class DeviceInfo extends Service {
        DeviceInfo(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:DeviceInfo:1", "/upnp/control/deviceinfo", "deviceinfoSCPD.xml", Device.TR064_ROOT);
            openAction("GetSecurityPort", a -> out("NewSecurityPort", BoxStandIn.TR064_HTTPS_PORT));
            action("GetInfo", a -> out("NewManufacturerName", data().device.manufacturer, "NewModelName", data().device.modelName,
                    "NewSerialNumber", data().device.serial, "NewSoftwareVersion", data().device.firmware,
                    "NewHardwareVersion", data().device.hardware));
        }
    }

    static final class DeviceConfig extends Service {
        DeviceConfig(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:DeviceConfig:1", "/upnp/control/deviceconfig", "deviceconfigSCPD.xml", Device.TR064_ROOT);
            action("X_AVM-DE_CreateUrlSID", a -> out("NewX_AVM-DE_UrlSID", "sid=" + box.newSid()));
            action("X_AVM-DE_GetSupportDataInfo", a -> out("NewX_AVM-DE_SupportDataID", UUID.nameUUIDFromBytes(
                            data().supportData.text.getBytes()).toString(),
                    "NewX_AVM-DE_SupportDataTimestamp", System.currentTimeMillis() / 1000,
                    "NewX_AVM-DE_SupportDataMode", data().supportData.mode,
                    "NewX_AVM-DE_SupportDataStatus", data().supportData.status,
                    "NewX_AVM-DE_SupportDataEnabled", 1));
            action("X_AVM-DE_SendSupportData", a -> {
                data().supportData.mode = arg(a, "NewX_AVM-DE_SupportDataMode");
                data().supportData.status = "ok";
                return out();
            }, "NewX_AVM-DE_SupportDataMode");
        }
    }

    static final class UserInterface extends Service {
        UserInterface(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:UserInterface:1", "/upnp/control/userif", "userifSCPD.xml", Device.TR064_ROOT);
            openAction("GetInfo", a -> out("NewUpgradeAvailable", flag(data().firmware.newVersion != null),
                    "NewPasswordRequired", 1, "NewPasswordUserSelectable", 1, "NewWarrantyDate", "0001-01-01T00:00:00",
                    "NewX_AVM-DE_Version", data().firmware.newVersion == null ? "" : data().firmware.newVersion,
                    "NewX_AVM-DE_DownloadURL", "", "NewX_AVM-DE_InfoURL", data().firmware.infoUrl,
                    "NewX_AVM-DE_UpdateState", data().firmware.updateState, "NewX_AVM-DE_SetupAssistantStatus", data().firmware.setupAssistantStatus));
            action("X_AVM-DE_GetInfo", a -> out("NewX_AVM-DE_CurrentFwVersion", data().device.firmware,
                    "NewX_AVM-DE_LastFwVersion", data().device.firmware, "NewX_AVM-DE_LastInfoUrl", data().firmware.infoUrl,
                    "NewX_AVM-DE_AutoUpdateMode", "check", "NewX_AVM-DE_UpdateTime", "", "NewX_AVM-DE_UpdateSuccessful", data().firmware.updateSuccessful));
            action("X_AVM-DE_DoUpdate", a -> {
                boolean available = data().firmware.newVersion != null;
                data().firmware.updateState = available ? "Started" : "NoUpdate";
                if (available) {
                    // the stand-in installs the offered firmware at once: none is offered after it
                    data().device.firmware = data().firmware.newVersion;
                    data().firmware.newVersion = null;
                    data().firmware.updateSuccessful = "succeeded";
                }
                return out("NewUpgradeAvailable", flag(data().firmware.newVersion != null), "NewX_AVM-DE_UpdateState", data().firmware.updateState);
            });
        }
    }

    static final class LanConfigSecurity extends Service {
        LanConfigSecurity(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:LANConfigSecurity:1", "/upnp/control/lanconfigsecurity", "lanconfigsecuritySCPD.xml", Device.TR064_ROOT);
            openAction("GetInfo", a -> out("NewMaxCharsPassword", 32, "NewX_AVM-DE_IsConfigSecured", 1));
            // Both answers are fixed at 0 here, while a real box reports whether its anonymous
            // login and its button login are switched on.
            openAction("X_AVM-DE_GetAnonymousLogin", a -> out("NewX_AVM-DE_AnonymousLoginEnabled", 0,
                    "NewX_AVM-DE_ButtonLoginEnabled", 0));
            openAction("X_AVM-DE_GetUserList", a -> {
                StringBuilder list = new StringBuilder("<List>");
                for (String user : data().users) {
                    list.append("<Username last_user=\"").append(flag(user.equals(data().user))).append("\">")
                            .append(Soap.escape(user)).append("</Username>");
                }
                return out("NewX_AVM-DE_UserList", list.append("</List>").toString());
            });
        }
    }

    static final class LanHostConfig extends Service {
        LanHostConfig(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:LANHostConfigManagement:1", "/upnp/control/lanhostconfigmgm", "lanhostconfigmgmSCPD.xml", Device.TR064_LAN);
            action("GetSubnetMask", a -> out("NewSubnetMask", data().device.subnetMask));
        }
    }
}
