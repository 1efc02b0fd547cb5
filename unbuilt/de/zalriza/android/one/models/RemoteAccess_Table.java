/*
 * Maps RemoteAccess to the SQL table RemoteAccess, keyed by the TEXT column maca. It keeps one
 * static column property per field, the SQL for create, insert, update and delete, and methods
 * that pass model fields by placeholder position or fill a model from a cursor.
 * ALL_COLUMN_PROPERTIES, the CREATE and INSERT strings and the binding methods all use one column
 * order, so adding a column means changing all of them together. Rows are identified only by mac,
 * through q, a and the WHERE parts of the UPDATE and DELETE strings.
 */
package de.zalriza.android.one.models;

import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

public final class RemoteAccess_Table extends f_2<RemoteAccess> {
    public static final b_2<String> MAC = new b_2<>(RemoteAccess.class, "maca");
    public static final b_2<Integer> REMOTE_PORT = new b_2<>(RemoteAccess.class, "remote_port");
    /**
     * branoLiaEnabled and branoLiaAddress are stored under column names that differ from their
     * field names. Renaming either field leaves its column unchanged, and t reads these same
     * column strings.
     */
    public static final b_2<Boolean> IS_MY_FRITZ_ENABLED = new b_2<>(RemoteAccess.class, "is_my_fritz_enabled");
    public static final b_2<String> REMOTE_IP = new b_2<>(RemoteAccess.class, "remote_ip");
    public static final b_2<String> REMOTE_IP_V6 = new b_2<>(RemoteAccess.class, "remote_ip_v6");
    public static final b_2<String> MY_FRITZ_ADDRESS = new b_2<>(RemoteAccess.class, "my_fritz_address");
    public static final b_2<Boolean> IS_DDNS_ENABLED = new b_2<>(RemoteAccess.class, "is_ddns_enabled");
    public static final b_2<String> DDNS_ADDRESS = new b_2<>(RemoteAccess.class, "ddns_address");
    public static final b_2<Boolean> ACCESSIBLE_FROM_REMOTE = new b_2<>(RemoteAccess.class, "accessible_from_remote");
    public static final b_2<Boolean> VPN_AVAILABLE = new b_2<>(RemoteAccess.class, "vpn_available");
    public static final b_2<Boolean> ACCESSIBLE_FROM_REMOTE_V6_ONLY = new b_2<>(RemoteAccess.class, "accessible_from_remote_v6_only");
    public static final b_2<Boolean> IS_REMOTE_ACCESS_ENABLED = new b_2<>(RemoteAccess.class, "is_remote_access_enabled");

    /**
     * Lists the twelve columns in the same order as the CREATE TABLE string from Y. M hands out
     * this shared array itself, not a copy.
     */
    public static final a[] ALL_COLUMN_PROPERTIES = {
        MAC,
        REMOTE_PORT,
        IS_MY_FRITZ_ENABLED,
        REMOTE_IP,
        REMOTE_IP_V6,
        MY_FRITZ_ADDRESS,
        IS_DDNS_ENABLED,
        DDNS_ADDRESS,
        ACCESSIBLE_FROM_REMOTE,
        VPN_AVAILABLE,
        ACCESSIBLE_FROM_REMOTE_V6_ONLY,
        IS_REMOTE_ACCESS_ENABLED
    };

    public RemoteAccess_Table(c_2 databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final o q(RemoteAccess model) {
        // The clause holds only MAC with model.mac, so any two models with the same mac are
        // treated as the same row.
        o clause = o.E();
        clause.C(MAC.d(model.mac));
        return clause;
    }

    @Override
    public final a[] M() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String c() {
        return "`RemoteAccess`";
    }

    @Override
    public final String k0() {
        // Has thirteen placeholders: twelve for SET in column order, then one for WHERE maca=?. g
        // fills position 13 with mac, and since maca is also in SET, the key is rewritten with the
        // same value.
        return "UPDATE `RemoteAccess` SET `maca`=?,`remote_port`=?,`is_my_fritz_enabled`=?,`remote_ip`=?,`remote_ip_v6`=?,`my_fritz_address`=?,`is_ddns_enabled`=?,`ddns_address`=?,`accessible_from_remote`=?,`vpn_available`=?,`accessible_from_remote_v6_only`=?,`is_remote_access_enabled`=? WHERE `maca`=?";
    }

    @Override
    public final String b0() {
        // The single placeholder matches a, which passes only mac at position 1.
        return "DELETE FROM `RemoteAccess` WHERE `maca`=?";
    }

    @Override
    public final String X() {
        // Has twelve placeholders in column order, which h fills starting at start+1.
        return "INSERT INTO `RemoteAccess`(`maca`,`remote_port`,`is_my_fritz_enabled`,`remote_ip`,`remote_ip_v6`,`my_fritz_address`,`is_ddns_enabled`,`ddns_address`,`accessible_from_remote`,`vpn_available`,`accessible_from_remote_v6_only`,`is_remote_access_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String Y() {
        // No column is declared NOT NULL, so any column besides the key may hold NULL on disk. t
        // turns NULL in a boolean column into false.
        return "CREATE TABLE IF NOT EXISTS `RemoteAccess`(`maca` TEXT, `remote_port` INTEGER, `is_my_fritz_enabled` INTEGER, `remote_ip` TEXT, `remote_ip_v6` TEXT, `my_fritz_address` TEXT, `is_ddns_enabled` INTEGER, `ddns_address` TEXT, `accessible_from_remote` INTEGER, `vpn_available` INTEGER, `accessible_from_remote_v6_only` INTEGER, `is_remote_access_enabled` INTEGER, PRIMARY KEY(`maca`))";
    }

    @Override
    public final void a(g_2 statement, RemoteAccess model) {
        statement.f(1, model.mac);
    }

    @Override
    public final void g(g_2 statement, RemoteAccess model) {
        // Positions 1 to 12 follow the SET list of k0, and 13 fills its WHERE. Booleans are passed
        // as 1 or 0 for the INTEGER columns.
        statement.f(1, model.mac);
        statement.d(2, model.remotePort);
        statement.d(3, model.branoLiaEnabled ? 1 : 0);
        statement.f(4, model.remoteIp);
        statement.f(5, model.remoteIpV6);
        statement.f(6, model.branoLiaAddress);
        statement.d(7, model.ddnsEnabled ? 1 : 0);
        statement.f(8, model.ddnsAddress);
        statement.d(9, model.accessibleFromRemote ? 1 : 0);
        statement.d(10, model.vpnAvailable ? 1 : 0);
        statement.d(11, model.accessibleFromRemoteV6Only ? 1 : 0);
        statement.d(12, model.remoteAccessEnabled ? 1 : 0);
        statement.f(13, model.mac);
    }

    @Override
    public final void h(g_2 statement, RemoteAccess model, int start) {
        // Passes the same values as g minus the trailing key, shifted by start. With start 0 they
        // fill positions 1 to 12, matching X's INSERT string; with start 5 they would fill 6 to
        // 17.
        statement.f(start + 1, model.mac);
        statement.d(start + 2, model.remotePort);
        statement.d(start + 3, model.branoLiaEnabled ? 1 : 0);
        statement.f(start + 4, model.remoteIp);
        statement.f(start + 5, model.remoteIpV6);
        statement.f(start + 6, model.branoLiaAddress);
        statement.d(start + 7, model.ddnsEnabled ? 1 : 0);
        statement.f(start + 8, model.ddnsAddress);
        statement.d(start + 9, model.accessibleFromRemote ? 1 : 0);
        statement.d(start + 10, model.vpnAvailable ? 1 : 0);
        statement.d(start + 11, model.accessibleFromRemoteV6Only ? 1 : 0);
        statement.d(start + 12, model.remoteAccessEnabled ? 1 : 0);
    }

    @Override
    public final void t(j_2 cursor, RemoteAccess model) {
        // Strings and the port are read by column name directly; only the boolean columns go
        // through an explicit index, -1 and NULL check.
        model.mac = cursor.S("maca");
        model.remotePort = cursor.o("remote_port");
        int index_branoLiaEnabled = cursor.getColumnIndex("is_my_fritz_enabled");
        // If the column is absent (index -1) or holds NULL, the flag is set to false explicitly
        // rather than left alone, so a model that is filled again does not keep an old true.
        if (index_branoLiaEnabled != -1 && !cursor.isNull(index_branoLiaEnabled)) {
            model.branoLiaEnabled = cursor.f(index_branoLiaEnabled);
        } else {
            model.branoLiaEnabled = false;
        }

        model.remoteIp = cursor.S("remote_ip");
        model.remoteIpV6 = cursor.S("remote_ip_v6");
        model.branoLiaAddress = cursor.S("my_fritz_address");
        int index_ddnsEnabled = cursor.getColumnIndex("is_ddns_enabled");
        if (index_ddnsEnabled != -1 && !cursor.isNull(index_ddnsEnabled)) {
            model.ddnsEnabled = cursor.f(index_ddnsEnabled);
        } else {
            model.ddnsEnabled = false;
        }

        model.ddnsAddress = cursor.S("ddns_address");
        int index_accessibleFromRemote = cursor.getColumnIndex("accessible_from_remote");
        if (index_accessibleFromRemote != -1 && !cursor.isNull(index_accessibleFromRemote)) {
            model.accessibleFromRemote = cursor.f(index_accessibleFromRemote);
        } else {
            model.accessibleFromRemote = false;
        }

        int index_vpnAvailable = cursor.getColumnIndex("vpn_available");
        if (index_vpnAvailable != -1 && !cursor.isNull(index_vpnAvailable)) {
            model.vpnAvailable = cursor.f(index_vpnAvailable);
        } else {
            model.vpnAvailable = false;
        }

        int index_accessibleFromRemoteV6Only = cursor.getColumnIndex("accessible_from_remote_v6_only");
        if (index_accessibleFromRemoteV6Only != -1 && !cursor.isNull(index_accessibleFromRemoteV6Only)) {
            model.accessibleFromRemoteV6Only = cursor.f(index_accessibleFromRemoteV6Only);
        } else {
            model.accessibleFromRemoteV6Only = false;
        }

        int index_remoteAccessEnabled = cursor.getColumnIndex("is_remote_access_enabled");
        if (index_remoteAccessEnabled != -1 && !cursor.isNull(index_remoteAccessEnabled)) {
            model.remoteAccessEnabled = cursor.f(index_remoteAccessEnabled);
        } else {
            model.remoteAccessEnabled = false;
        }

    }

    @Override
    public final boolean l(RemoteAccess model, i_2 wrapper) {
        // Builds its query from q's clause, so the boolean result depends on mac alone.
        return r.d().a(RemoteAccess.class).C(q(model)).i(wrapper);
    }

    @Override
    public final Class<RemoteAccess> n() {
        return RemoteAccess.class;
    }

    public final RemoteAccess w() {
        // Returns a model from RemoteAccess's no-arg constructor, with every field at its Java
        // default.
        return new RemoteAccess();
    }
}
