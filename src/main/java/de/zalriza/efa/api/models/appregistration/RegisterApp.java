package de.zalriza.efa.api.models.appregistration;

import app.vpn.util.BoolIntConverter;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Registers an app at the box: its id, display name and device, the user name and password it
 * will log in with, and the rights it asks for. Read is the smart home right, write the app
 * right, admin the storage right and network the phone right.
 */
@Root(name = "RegisterApp")
public class RegisterApp {

    @Element(name = "NewAppId")
    private String description;

    @Element(name = "NewAppDisplayName")
    private String label;

    @Element(name = "NewAppDeviceMAC")
    private String appName;

    @Element(name = "NewAppUsername")
    private String localizedLabel;

    @Element(name = "NewAppPassword")
    private String localizedDescription;

    @Element(name = "NewAppRight")
    private Permission writePermission = Permission.NO;

    @Element(name = "NewNasRight")
    private Permission adminPermission = Permission.NO;

    @Element(name = "NewPhoneRight")
    private Permission networkPermission = Permission.NO;

    @Element(name = "NewHomeautoRight")
    private Permission readPermission = Permission.NO;

    @Element(name = "NewAppInternetRights")
    private int registrationAllowed;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocalizedLabel(String localizedLabel) {
        this.localizedLabel = localizedLabel;
    }

    public void setLocalizedDescription(String localizedDescription) {
        this.localizedDescription = localizedDescription;
    }

    public void setRegistrationAllowed(boolean registrationAllowed) {
        this.registrationAllowed = BoolIntConverter.booleanToInt(registrationAllowed);
    }

    public void setReadPermission(Permission readPermission) {
        this.readPermission = readPermission;
    }

    public void setWritePermission(Permission writePermission) {
        this.writePermission = writePermission;
    }

    public void setAdminPermission(Permission adminPermission) {
        this.adminPermission = adminPermission;
    }

    public void setNetworkPermission(Permission networkPermission) {
        this.networkPermission = networkPermission;
    }

    /** The app's id on the box. */
    public String getDescription() {
        return description;
    }

    /** The name the box shows the app under. */
    public String getLabel() {
        return label;
    }

    /** The user name the app logs in with. */
    public String getUsername() {
        return localizedLabel;
    }

    /** The password the app logs in with. */
    public String getPassword() {
        return localizedDescription;
    }

    public Permission getReadPermission() {
        return readPermission;
    }

    public Permission getWritePermission() {
        return writePermission;
    }

    public Permission getAdminPermission() {
        return adminPermission;
    }

    public Permission getNetworkPermission() {
        return networkPermission;
    }

    public boolean isRegistrationAllowed() {
        return registrationAllowed == 1;
    }
}
