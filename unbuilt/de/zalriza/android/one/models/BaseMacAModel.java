/*
 * Abstract base that keeps a MAC address in mMacA, passing it through MacAddressFormatter.format
 * in both the setter and the one-argument constructor; the no-argument constructor leaves it null.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.structure.b_2;

import de.zalriza.android.one.utils.MacAddressFormatter;

public abstract class BaseMacAModel extends b_2 {

    public String mMacA;

    public BaseMacAModel() {
    }

    /**
     * Sets the MAC address in its formatted form.
     */
    public void setMacAddress(String macAddress) {
        mMacA = MacAddressFormatter.format(macAddress);
    }

    public BaseMacAModel(String macAddress) {
        mMacA = MacAddressFormatter.format(macAddress);
    }
}
