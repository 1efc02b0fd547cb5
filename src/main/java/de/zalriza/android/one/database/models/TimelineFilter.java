/*
 * Row model for the TimelineFilter table, whose column mapping and SQL are in
 * TimelineFilter_Table.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TimelineFilter extends BaseModel {
    public int id;
    public int filterType;
    public boolean enabled;
    public String name;
    public String mac;
}
