/*
 * Holds one filter row: id, type, enabled flag, name and macAddress, as mapped by
 * TimelineFilter_Table.
 */
package de.zalriza.android.one.models;

import com.raizlabs.android.dbflow.structure.b_2;

public class TimelineFilter extends b_2 {

    public int rowId;
    public int filterType;
    public boolean enabled;
    public String name;
    public String macAddress;

}
