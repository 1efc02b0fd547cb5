/*
 * Holds one stored row with an ssid value, which is the table key, and a maca value, read and
 * written through plain getters and setters.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.structure.b;

public class VpnNetworkSetting extends b {
    /**
     * The wifi network name, primary key of the table
     */
    private String ssid;

    private String maca;

    public String getMaca() {
        return maca;
    }

    public String getSsid() {
        return ssid;
    }

    public void setMaca(String maca) {
        this.maca = maca;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
