/*
 * Binds TelbeViaUpdateInfo objects to SQL and reads them back, for a table whose key mId is an
 * AUTOINCREMENT integer held in databaseId. There are two insert statements. X lists mId and is
 * filled by y. e0 leaves mId out so SQLite assigns it, is filled by h with offset 0, and y0 then
 * writes the new id back into the object. The timestamp goes through the Date converter from the
 * DatabaseHolder, and is_updated is stored as 1 or 0.
 */
package de.zalriza.android.one.models;

import c.g.a.a.c.h_2;
import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;
import c.g.a.a.e.f.z.c_2;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

import java.util.Date;

/**
 * Maps TelbeViaUpdateInfo onto its table. databaseId lives in column mId, which SQLite fills by
 * AUTOINCREMENT, and macA lives in the lowercase column maca.
 */
public final class TelbeViaUpdateInfo_Table extends f_2<TelbeViaUpdateInfo> {
    public static final b_2<Integer> idProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "mId");
    /**
     * As with the other table's date property, the callback returns the dateConverter of the
     * instance that FlowManager holds for the class.
     */
    public static final c_2<Long, Date> timestampProperty = new c_2((Class<?>)TelbeViaUpdateInfo.class, "timestamp", true , new c_2.b_2() {
        public h_2 a(final Class<?> tableClass) {
            return ((TelbeViaUpdateInfo_Table)FlowManager.g(tableClass)).dateConverter;
        }
    });
    public static final b_2<String> macAProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "maca");
    public static final b_2<String> versionNameProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "new_version_name");
    public static final b_2<String> featureSetProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "new_version_feature_set");
    public static final b_2<Boolean> isUpdatedProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "is_updated");
    public static final b_2<String> infoUrlProperty = new b_2((Class<?>)TelbeViaUpdateInfo.class, "info_url");
    public static final a[] ALL_COLUMN_PROPERTIES;
    private final c.g.a.a.c.f_2 dateConverter;

    /**
     * Binds only the id, which fills the single placeholder of the DELETE statement returned by
     * b0.
     */
    public final void a(final g_2 statement, final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        statement.d(1, telbeViaUpdateInfo.databaseId);
    }

    /**
     * Fills positions offset+1 to offset+6 with every column except mId; offset 0 fits e0, and
     * offset 1 fits positions 2 to 7 of X.
     */
    public final void h(final g_2 statement, final TelbeViaUpdateInfo telbeViaUpdateInfo, final int offset) {
        final Date timestamp = telbeViaUpdateInfo.timestamp;
        Long dateValue;
        if (timestamp != null) {
            dateValue = this.dateConverter.a(timestamp);
        }
        else {
            dateValue = null;
        }
        statement.g(offset + 1, dateValue);
        statement.f(offset + 2, telbeViaUpdateInfo.macA);
        statement.f(offset + 3, telbeViaUpdateInfo.versionName);
        statement.f(offset + 4, telbeViaUpdateInfo.featureSet);
        // The boolean is stored as 1 or 0, which t turns back into a boolean when reading.
        statement.d(offset + 5, telbeViaUpdateInfo.isUpdated ? 1L : 0L);
        statement.f(offset + 6, telbeViaUpdateInfo.infoUrl);
    }

    /**
     * Puts the id first and shifts the other values by one, giving the seven values of X in order.
     */
    public final void y(final g_2 statement, final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        statement.d(1, telbeViaUpdateInfo.databaseId);
        this.h(statement, telbeViaUpdateInfo, 1);
    }

    /**
     * Binds the eight placeholders of k0: mId and six columns for SET, then the id again for
     * WHERE. With databaseId 7 this gives SET mId=7 ... WHERE mId=7, so the key stays unchanged.
     */
    public final void g(final g_2 statement, final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        statement.d(1, telbeViaUpdateInfo.databaseId);
        final Date timestamp = telbeViaUpdateInfo.timestamp;
        Long dateValue;
        if (timestamp != null) {
            dateValue = this.dateConverter.a(timestamp);
        }
        else {
            dateValue = null;
        }
        statement.g(2, dateValue);
        statement.f(3, telbeViaUpdateInfo.macA);
        statement.f(4, telbeViaUpdateInfo.versionName);
        statement.f(5, telbeViaUpdateInfo.featureSet);
        statement.d(6, telbeViaUpdateInfo.isUpdated ? 1L : 0L);
        statement.f(7, telbeViaUpdateInfo.infoUrl);
        statement.d(8, telbeViaUpdateInfo.databaseId);
    }

    /**
     * An id of 0 or less counts as never saved and returns false without running any query;
     * otherwise the result of a query filtered by q decides.
     */
    public final boolean l(final TelbeViaUpdateInfo telbeViaUpdateInfo, final i_2 database) {
        return telbeViaUpdateInfo.databaseId > 0 && r.d().a(TelbeViaUpdateInfo.class).C(this.q(telbeViaUpdateInfo)).i(database);
    }

    /**
     * Returns the int id boxed as a Number, for code that handles ids generically.
     */
    public final Number O(final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        return telbeViaUpdateInfo.databaseId;
    }

    public final o q(final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        final o clause = o.E();
        clause.C(TelbeViaUpdateInfo_Table.idProperty.d(telbeViaUpdateInfo.databaseId));
        return clause;
    }

    public final c.g.a.a.e.i.d_2<TelbeViaUpdateInfo> H() {
        return new c.g.a.a.e.i.a<TelbeViaUpdateInfo>();
    }

    public final void t(final j_2 cursor, final TelbeViaUpdateInfo telbeViaUpdateInfo) {
        telbeViaUpdateInfo.databaseId = cursor.o("mId");
        final int columnIndex = cursor.getColumnIndex("timestamp");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            telbeViaUpdateInfo.timestamp = (Date)this.dateConverter.c(cursor.getLong(columnIndex));
        }
        else {
            telbeViaUpdateInfo.timestamp = (Date)this.dateConverter.c(null);
        }
        telbeViaUpdateInfo.macA = cursor.S("maca");
        telbeViaUpdateInfo.versionName = cursor.S("new_version_name");
        telbeViaUpdateInfo.featureSet = cursor.S("new_version_feature_set");
        // A missing or NULL is_updated column yields false.
        final int columnIndex2 = cursor.getColumnIndex("is_updated");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            telbeViaUpdateInfo.isUpdated = cursor.f(columnIndex2);
        }
        else {
            telbeViaUpdateInfo.isUpdated = false;
        }
        telbeViaUpdateInfo.infoUrl = cursor.S("info_url");
    }

    public final TelbeViaUpdateInfo w() {
        return new TelbeViaUpdateInfo();
    }

    /**
     * Stores the id generated by an insert; a Number outside int range is narrowed by intValue and
     * loses its high bits.
     */
    public final void y0(final TelbeViaUpdateInfo telbeViaUpdateInfo, final Number id) {
        telbeViaUpdateInfo.databaseId = id.intValue();
    }

    public final a[] M() {
        return TelbeViaUpdateInfo_Table.ALL_COLUMN_PROPERTIES;
    }

    public final Class<TelbeViaUpdateInfo> n() {
        return TelbeViaUpdateInfo.class;
    }

    /**
     * Names the autoincrement column, which is the one column that e0 leaves out.
     */
    public final String N() {
        return "mId";
    }

    public final String X() {
        return "INSERT INTO `TelbeViaUpdateInfo`(`mId`,`timestamp`,`maca`,`new_version_name`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String Y() {
        return "CREATE TABLE IF NOT EXISTS `TelbeViaUpdateInfo`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER, `maca` TEXT, `new_version_name` TEXT, `new_version_feature_set` TEXT, `is_updated` INTEGER, `info_url` TEXT)";
    }

    public final String b0() {
        return "DELETE FROM `TelbeViaUpdateInfo` WHERE `mId`=?";
    }

    public final String c() {
        return "`TelbeViaUpdateInfo`";
    }

    public final String e0() {
        return "INSERT INTO `TelbeViaUpdateInfo`(`timestamp`,`maca`,`new_version_name`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?)";
    }

    public final String k0() {
        return "UPDATE `TelbeViaUpdateInfo` SET `mId`=?,`timestamp`=?,`maca`=?,`new_version_name`=?,`new_version_feature_set`=?,`is_updated`=?,`info_url`=? WHERE `mId`=?";
    }

    /**
     * The converter is the one the DatabaseHolder has registered for Date, cast to the converter
     * type the binders use.
     */
    public TelbeViaUpdateInfo_Table(final DatabaseHolder holder, final com.raizlabs.android.dbflow.config.c_2 definition) {
        super(definition);
        this.dateConverter = (c.g.a.a.c.f_2) holder.getTypeConverterForClass(Date.class);
    }

    static {
        // The array follows the order of the columns in Y and of the positions in X.
        ALL_COLUMN_PROPERTIES = new a[] { TelbeViaUpdateInfo_Table.idProperty , TelbeViaUpdateInfo_Table.timestampProperty , TelbeViaUpdateInfo_Table.macAProperty , TelbeViaUpdateInfo_Table.versionNameProperty , TelbeViaUpdateInfo_Table.featureSetProperty , TelbeViaUpdateInfo_Table.isUpdatedProperty , TelbeViaUpdateInfo_Table.infoUrlProperty };
    }
}
