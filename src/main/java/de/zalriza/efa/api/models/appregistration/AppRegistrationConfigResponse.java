/*
 * Is filled from the box's XML answer by Simple XML; strict = false lets elements that have no
 * field be skipped.
 */
package de.zalriza.efa.api.models.appregistration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The rights of the logged-in user or app on the box.
 */
@Root(name = "GetConfigResponse", strict = false)
public class AppRegistrationConfigResponse {

    /**
     * Each right stays NO when its element is missing from the answer.
     */
    @Element(name = "NewConfigRight", required = false)
    private Permission configPermission = Permission.NO;

    @Element(name = "NewAppRight", required = false)
    private Permission appPermission = Permission.NO;

    @Element(name = "NewNasRight", required = false)
    private Permission nasPermission = Permission.NO;

    @Element(name = "NewPhoneRight", required = false)
    private Permission dialPermission = Permission.NO;

    @Element(name = "NewHomeautoRight", required = false)
    private Permission homeAutomationPermission = Permission.NO;

    /**
     * A missing element leaves 0; hasInternetRights is true only for exactly 1, so 0 and 2 both
     * give false.
     */
    @Element(name = "NewInternetRights", required = false)
    private int internetRights;

    /**
     * The getters return the parsed values as they are; nothing here calls the box.
     */
    public Permission getConfigPermission() {
        return configPermission;
    }

    public Permission getAppPermission() {
        return appPermission;
    }

    public Permission getNasPermission() {
        return nasPermission;
    }

    public Permission getDialPermission() {
        return dialPermission;
    }

    public Permission getHomeAutomationPermission() {
        return homeAutomationPermission;
    }

    public boolean hasInternetRights() {
        return internetRights == 1;
    }
}
