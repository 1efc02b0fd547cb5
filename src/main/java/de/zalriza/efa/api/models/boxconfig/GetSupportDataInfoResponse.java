/*
 * Reads a support-data info reply whose elements are all optional. It keeps the raw strings and
 * converts mode, status and the enabled flag on each getter call. The timestamp is kept without a
 * getter and appears only, unparsed, in toString.
 */
package de.zalriza.efa.api.models.boxconfig;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetSupportDataInfoResponse", strict = false)
public class GetSupportDataInfoResponse {
    @Element(name = "NewX_AVM-DE_SupportDataID", required = false)
    private String id;
    @Element(name = "NewX_AVM-DE_SupportDataTimestamp", required = false)
    private String rawTimestamp;
    @Element(name = "NewX_AVM-DE_SupportDataMode", required = false)
    private String rawMode;
    @Element(name = "NewX_AVM-DE_SupportDataStatus", required = false)
    private String rawStatus;
    @Element(name = "NewX_AVM-DE_SupportDataEnabled", required = false)
    private Integer rawEnabled;

    public String getId() {
        return id;
    }

    public enum Mode {
        NORMAL,
        MESH,
        UNKNOWN
    }

    public Mode getMode() {
        // Mode is lower-cased before matching, so "Mesh" gives MESH. Null or unlisted text gives
        // UNKNOWN.
        if(rawMode == null) return Mode.UNKNOWN;

        switch (rawMode.toLowerCase()) {
            case "normal":
                return Mode.NORMAL;
            case "mesh":
                return Mode.MESH;
            default:
                return Mode.UNKNOWN;
        }
    }


    public enum Status {
        UNKNOWN,
        OK,
        PREPARING,
        ERROR,
        CREATING
    }

    public Status getStatus() {
        if(rawStatus == null) return Status.UNKNOWN;

        // Unlike getMode, status is matched case-sensitively, so "ok" gives OK but "OK" gives
        // UNKNOWN.
        switch (rawStatus) {
            case "preparing":
                return Status.PREPARING;
            case "error":
                return Status.ERROR;
            case "ok":
                return Status.OK;
            case "creating":
                return Status.CREATING;
            default:
                return Status.UNKNOWN;
        }
    }

    /**
     * Boxed value goes straight to the nullable converter, so a missing element reaches it as
     * null.
     */
    public Boolean getEnabled() {
        return BoolIntConverter.intToBooleanNullable(rawEnabled);
    }

    /**
     * Shows mode converted to the enum, but status and enabled as the raw received values.
     */
    @Override
    public String toString() {
        return "SupportDataInfo{" +
                "mode='" + getMode() + '\'' +
                ", id='" + id + '\'' +
                ", rawTimestamp='" + rawTimestamp + '\'' +
                ", status='" + rawStatus + '\'' +
                ", enabled='" + rawEnabled + '\'' +
                '}';
    }
}
