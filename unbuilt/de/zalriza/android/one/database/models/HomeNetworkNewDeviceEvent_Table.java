package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;
import C7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.timeline.entry.NewDeviceEntry;

import java.util.Date;

import w7.h_2;

/**
 * Adapter for HomeNetworkNewDeviceEvent. The integer `id` is AUTOINCREMENT, so it is assigned by
 * SQLite and written back into the model through w0().
 */
public final class HomeNetworkNewDeviceEvent_Table extends f_2<HomeNetworkNewDeviceEvent> {
    public static final a_2[] allProperties;
    public static final b_2<String> displayNameProperty;
    public static final b_2<String> macAProperty;
    public static final b_2<String> identifierProperty;
    public static final b_2<Boolean> isGuestProperty;
    public static final b_2<String> modelNameProperty;
    public static final b_2<String> serviceUrlProperty;
    public static final b_2<Integer> idProperty;
    public static final d_2<String, NewDeviceEntry.ConnectionType2> typeProperty;
    public static final c_2<Long, Date> timestampProperty;
    private final w7.f_2 typeConverter;

    static {
        idProperty = new b_2<Integer>(HomeNetworkNewDeviceEvent.class, "id");
        // The connection type is stored as the enum constant's name() text. Renaming a constant
        // leaves older rows unreadable as that type (see s()).
        typeProperty = new d_2<String, NewDeviceEntry.ConnectionType2>(HomeNetworkNewDeviceEvent.class, "type");
        // The Date is stored as an INTEGER through the Date converter. That converter is found
        // lazily through the registered adapter, because the static initializer has no instance.
        timestampProperty = new c_2<Long, Date>(HomeNetworkNewDeviceEvent.class, "timestamp", true, new c_2.a_2() {
            @Override
            public h_2 a(Class<?> modelClass) {
                return HomeNetworkNewDeviceEvent_Table.getTypeConverter((HomeNetworkNewDeviceEvent_Table) FlowManager.g(modelClass));
            }
        });
        macAProperty = new b_2<String>(HomeNetworkNewDeviceEvent.class, "mac_a");
        displayNameProperty = new b_2<String>(HomeNetworkNewDeviceEvent.class, "display_name");
        identifierProperty = new b_2<String>(HomeNetworkNewDeviceEvent.class, "identifier");
        modelNameProperty = new b_2<String>(HomeNetworkNewDeviceEvent.class, "model_name");
        serviceUrlProperty = new b_2<String>(HomeNetworkNewDeviceEvent.class, "service_url");
        isGuestProperty = new b_2<Boolean>(HomeNetworkNewDeviceEvent.class, "isGuest");
        allProperties = new a_2[]{HomeNetworkNewDeviceEvent_Table.idProperty, HomeNetworkNewDeviceEvent_Table.typeProperty, HomeNetworkNewDeviceEvent_Table.timestampProperty, HomeNetworkNewDeviceEvent_Table.macAProperty, HomeNetworkNewDeviceEvent_Table.displayNameProperty, HomeNetworkNewDeviceEvent_Table.identifierProperty, HomeNetworkNewDeviceEvent_Table.modelNameProperty, HomeNetworkNewDeviceEvent_Table.serviceUrlProperty, HomeNetworkNewDeviceEvent_Table.isGuestProperty};
    }

    public HomeNetworkNewDeviceEvent_Table(final DatabaseHolder holder, final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.typeConverter = (w7.f_2) holder.getTypeConverterForClass(Date.class);
    }

    // Gives the timestamp property access to the converter of the registered adapter.
    static w7.f_2 getTypeConverter(final HomeNetworkNewDeviceEvent_Table homeNetworkNewDeviceEvent_Table) {
        return homeNetworkNewDeviceEvent_Table.typeConverter;
    }

    /**
     * Binds the full INSERT of V(), which includes `id`. Index 1 takes the id, and a() with offset
     * 1 fills the remaining eight columns at indices 2 to 9.
     */
    @Override
    public final void x(g_2 databaseStatement, HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        databaseStatement.f(1, homeNetworkNewDeviceEvent.getId());
        this.a(databaseStatement, homeNetworkNewDeviceEvent, 1);
    }

    /**
     * Binds the UPDATE of i0(). Indices 1 to 9 are the SET values and index 10 is the WHERE `id`,
     * so the id itself is rewritten with its current value.
     */
    @Override
    public final void b(final g_2 databaseStatement, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        databaseStatement.f(1, homeNetworkNewDeviceEvent.getId());
        String typeName;
        // A null type is stored as NULL and is not converted.
        if (homeNetworkNewDeviceEvent.getType() != null) {
            typeName = homeNetworkNewDeviceEvent.getType().name();
        } else {
            typeName = null;
        }
        databaseStatement.x(2, typeName);
        Long timestamp = null;
        // A null date leaves `timestamp` NULL and never reaches the converter.
        if (homeNetworkNewDeviceEvent.getDate() != null) {
            timestamp = this.typeConverter.a(homeNetworkNewDeviceEvent.getDate());
        }
        databaseStatement.u(3, timestamp);
        databaseStatement.x(4, homeNetworkNewDeviceEvent.getMacAddress2());
        databaseStatement.x(5, homeNetworkNewDeviceEvent.displayName);
        // Index 6 is the `identifier` column, which is UNIQUE ON CONFLICT IGNORE. Null is written
        // as "", so any later insert carrying the same value, "" included, is silently skipped.
        if (homeNetworkNewDeviceEvent.getDisplayName() != null) {
            databaseStatement.s(6, homeNetworkNewDeviceEvent.getDisplayName());
        } else {
            databaseStatement.s(6, "");
        }
        databaseStatement.x(7, homeNetworkNewDeviceEvent.getMacAddress());
        databaseStatement.x(8, homeNetworkNewDeviceEvent.getAddress());
        databaseStatement.f(9, homeNetworkNewDeviceEvent.isNew() ? 1 : 0);
        databaseStatement.f(10, homeNetworkNewDeviceEvent.getId());
    }

    /**
     * An id of 0 or below means the row was never inserted, since AUTOINCREMENT ids start at 1.
     * The query is skipped and the result is false.
     */
    @Override
    public final boolean i(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final i_2 databaseWrapper) {
        boolean exists = false;
        if (homeNetworkNewDeviceEvent.getId() > 0) {
            exists = p_2.d().a(HomeNetworkNewDeviceEvent.class).z(this.n(homeNetworkNewDeviceEvent)).l(databaseWrapper);
        }
        return exists;
    }

    /**
     * Exposes the autoincrement key for the framework.
     */
    @Override
    public final Number M(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        return homeNetworkNewDeviceEvent.getId();
    }

    @Override
    public final m_2 n(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        final m_2 condition = m_2.v();
        condition.t(HomeNetworkNewDeviceEvent_Table.idProperty.d(homeNetworkNewDeviceEvent.getId()));
        return condition;
    }

    @Override
    public final void s(final j_2 flowCursor, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        homeNetworkNewDeviceEvent.setId(flowCursor.j("id"));
        int index = flowCursor.getColumnIndex("type");
        if (index != -1 && !flowCursor.isNull(index)) {
            // valueOf throws IllegalArgumentException for a name with no matching constant. Such a
            // row loads with a null type instead of failing.
            try {
                homeNetworkNewDeviceEvent.setType(NewDeviceEntry.ConnectionType2.valueOf(flowCursor.getString(index)));
            }
            catch (final IllegalArgumentException ex) {
                homeNetworkNewDeviceEvent.setType(null);
            }
        }
        index = flowCursor.getColumnIndex("timestamp");
        // A missing or NULL timestamp leaves the model's current value as it is. This differs from
        // isGuest below, which is reset to false.
        if (index != -1 && !flowCursor.isNull(index)) {
            homeNetworkNewDeviceEvent.setTimestamp(this.typeConverter.c(flowCursor.getLong(index)));
        }
        homeNetworkNewDeviceEvent.setMacAddress2(flowCursor.Y("mac_a"));
        homeNetworkNewDeviceEvent.displayName = flowCursor.Y("display_name");
        homeNetworkNewDeviceEvent.setIdentifier(flowCursor.f0("identifier", ""));
        homeNetworkNewDeviceEvent.setMacAddress(flowCursor.Y("model_name"));
        homeNetworkNewDeviceEvent.setServiceUrl(flowCursor.Y("service_url"));
        // A missing or NULL `isGuest` column becomes false.
        index = flowCursor.getColumnIndex("isGuest");
        if (index != -1 && !flowCursor.isNull(index)) {
            homeNetworkNewDeviceEvent.setGuest(flowCursor.O0(index));
            return;
        }
        homeNetworkNewDeviceEvent.setGuest(false);
    }

    @Override
    public final F7.d_2<HomeNetworkNewDeviceEvent> G() {
        return new F7.a_2<HomeNetworkNewDeviceEvent>();
    }

    @Override
    public final HomeNetworkNewDeviceEvent v() {
        return new HomeNetworkNewDeviceEvent();
    }

    /**
     * intValue() narrows the generated row id. For example, 2147483648 would become -2147483648.
     */
    @Override
    public final void w0(final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final Number number) {
        homeNetworkNewDeviceEvent.setId(number.intValue());
    }

    @Override
    public final String L() {
        return "id";
    }

    @Override
    public final String V() {
        return "INSERT INTO `HomeNetworkNewDeviceEvent`(`id`,`type`,`timestamp`,`mac_a`,`display_name`,`identifier`,`model_name`,`service_url`,`isGuest`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String W() {
        // Because of ON CONFLICT IGNORE on `identifier`, a duplicate insert is dropped without an
        // error, and the existing row is kept.
        return "CREATE TABLE IF NOT EXISTS `HomeNetworkNewDeviceEvent`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `timestamp` INTEGER, `mac_a` TEXT, `display_name` TEXT, `identifier` TEXT UNIQUE ON CONFLICT IGNORE, `model_name` TEXT, `service_url` TEXT, `isGuest` INTEGER)";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `HomeNetworkNewDeviceEvent` WHERE `id`=?";
    }

    /**
     * INSERT without `id`, so SQLite assigns the key. It is paired with a() at offset 0, which
     * fills indices 1 to 8.
     */
    @Override
    public final String c0() {
        return "INSERT INTO `HomeNetworkNewDeviceEvent`(`type`,`timestamp`,`mac_a`,`display_name`,`identifier`,`model_name`,`service_url`,`isGuest`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String d() {
        return "`HomeNetworkNewDeviceEvent`";
    }

    @Override
    public final String i0() {
        return "UPDATE `HomeNetworkNewDeviceEvent` SET `id`=?,`type`=?,`timestamp`=?,`mac_a`=?,`display_name`=?,`identifier`=?,`model_name`=?,`service_url`=?,`isGuest`=? WHERE `id`=?";
    }

    @Override
    public final Class<HomeNetworkNewDeviceEvent> k() {
        return HomeNetworkNewDeviceEvent.class;
    }

    @Override
    public final void e(g_2 databaseStatement, HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent) {
        databaseStatement.f(1, homeNetworkNewDeviceEvent.getId());
    }

    /**
     * Binds the eight non-id columns at offset+1 through offset+8. Offset 0 serves c0(), and
     * offset 1 serves V() through x(), where index 1 is the id.
     */
    @Override
    public final void a(final g_2 databaseStatement, final HomeNetworkNewDeviceEvent homeNetworkNewDeviceEvent, final int offset) {
        String typeName;
        if (homeNetworkNewDeviceEvent.getType() != null) {
            typeName = homeNetworkNewDeviceEvent.getType().name();
        } else {
            typeName = null;
        }
        databaseStatement.x(offset + 1, typeName);
        Long timestamp = null;
        if (homeNetworkNewDeviceEvent.getDate() != null) {
            timestamp = this.typeConverter.a(homeNetworkNewDeviceEvent.getDate());
        }
        databaseStatement.u(offset + 2, timestamp);
        databaseStatement.x(offset + 3, homeNetworkNewDeviceEvent.getMacAddress2());
        databaseStatement.x(offset + 4, homeNetworkNewDeviceEvent.displayName);
        if (homeNetworkNewDeviceEvent.getDisplayName() != null) {
            databaseStatement.s(offset + 5, homeNetworkNewDeviceEvent.getDisplayName());
        } else {
            databaseStatement.s(offset + 5, "");
        }
        databaseStatement.x(offset + 6, homeNetworkNewDeviceEvent.getMacAddress());
        databaseStatement.x(offset + 7, homeNetworkNewDeviceEvent.getAddress());
        databaseStatement.f(offset + 8, homeNetworkNewDeviceEvent.isNew() ? 1 : 0);
    }
}
