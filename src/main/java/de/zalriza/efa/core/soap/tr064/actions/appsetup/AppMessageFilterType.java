package de.zalriza.efa.core.soap.tr064.actions.appsetup;

/**
 * What the entries of an app message filter are: phone numbers or smart home device ids.
 */
public enum AppMessageFilterType {
    TELEPHONE_NUMBER("filtertype_telephone_number"),
    AHA_ID("filtertype_aha_id");

    private final String value;

    AppMessageFilterType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
