/*
 * A persisted DBFlow model that pairs a macA string with a widgetId; its id starts at 0 and the
 * table adapter sets it after insert.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class VpnMacaWidgetConnection extends BaseModel {

    int id;

    String macA;

    int widgetId;

    public VpnMacaWidgetConnection() {
        // Default constructor
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setMacA(String macA) {
        this.macA = macA;
    }

    public String getMacA() {
        return macA;
    }

    public VpnMacaWidgetConnection(String macA, int widgetId) {
        this.macA = macA;
        this.widgetId = widgetId;
    }
}
