/*
 * Binds TelbeViaClientCacheData objects to SQL statements and fills them back from cursor rows,
 * for a table whose primary key is macA. The SQL strings fix the column order as macA, cacheData,
 * creationDate, fritzOsVersion, and every binder and ALL_COLUMN_PROPERTIES follow that order.
 * createdAt passes through the Date type converter taken from the DatabaseHolder at construction;
 * both the binders and the creationDate property use that converter.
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
 * Maps TelbeViaClientCacheData onto the table of the same name, keyed by macA. Fields and columns
 * pair up as clientName to cacheData, createdAt to creationDate and hostName to fritzOsVersion,
 * and every binder below and t() must keep that pairing.
 */
public final class TelbeViaClientCacheData_Table extends f_2<TelbeViaClientCacheData> {
    public static final b_2<String> macA = new b_2((Class<?>)TelbeViaClientCacheData.class, "macA");
    public static final b_2<String> cacheData = new b_2((Class<?>)TelbeViaClientCacheData.class, "cacheData");
    /**
     * The converter is looked up on demand: the callback asks FlowManager for the table instance
     * registered for the given class and returns that instance's dateConverter, so no converter is
     * built here.
     */
    public static final c_2<Long, Date> creationDate = new c_2((Class<?>)TelbeViaClientCacheData.class, "creationDate", true , new c_2.b_2() {
        public h_2 a(final Class<?> tableClass) {
            return ((TelbeViaClientCacheData_Table)FlowManager.g(tableClass)).dateConverter;
        }
    });
    public static final b_2<String> fritzOsVersion = new b_2((Class<?>)TelbeViaClientCacheData.class, "fritzOsVersion");
    public static final a[] ALL_COLUMN_PROPERTIES;
    /**
     * Turns a Date into a Long for binding through a(), and a Long back into a Date through c();
     * it is set once, in the constructor.
     */
    private final c.g.a.a.c.f_2 dateConverter;

    /**
     * Binds only the key, which fills the single placeholder of the DELETE statement returned by
     * b0.
     */
    public final void a(final g_2 statement, final TelbeViaClientCacheData telbeViaClientCacheData) {
        statement.f(1, telbeViaClientCacheData.macA);
    }

    /**
     * Fills positions offset+1 to offset+4 in the INSERT column order of X, so with offset 0 these
     * are positions 1 to 4.
     */
    public final void h(final g_2 statement, final TelbeViaClientCacheData telbeViaClientCacheData, final int offset) {
        statement.f(offset + 1, telbeViaClientCacheData.macA);
        statement.f(offset + 2, telbeViaClientCacheData.clientName);
        final Date createdAt = telbeViaClientCacheData.createdAt;
        Long dateValue;
        // A null createdAt is bound as SQL NULL instead of being passed to the converter.
        if (createdAt != null) {
            dateValue = this.dateConverter.a(createdAt);
        }
        else {
            dateValue = null;
        }
        statement.g(offset + 3, dateValue);
        statement.f(offset + 4, telbeViaClientCacheData.hostName);
    }

    /**
     * Binds the five placeholders of k0: four SET values, then macA again for the WHERE clause, so
     * the row is found and rewritten under its current key.
     */
    public final void g(final g_2 statement, final TelbeViaClientCacheData telbeViaClientCacheData) {
        statement.f(1, telbeViaClientCacheData.macA);
        statement.f(2, telbeViaClientCacheData.clientName);
        final Date createdAt = telbeViaClientCacheData.createdAt;
        Long dateValue;
        if (createdAt != null) {
            dateValue = this.dateConverter.a(createdAt);
        }
        else {
            dateValue = null;
        }
        statement.g(3, dateValue);
        statement.f(4, telbeViaClientCacheData.hostName);
        statement.f(5, telbeViaClientCacheData.macA);
    }

    /**
     * Runs a query on this table, restricted by the key condition from q, and returns its boolean
     * result for the given database.
     */
    public final boolean l(final TelbeViaClientCacheData telbeViaClientCacheData, final i_2 database) {
        return r.d().a(TelbeViaClientCacheData.class).C(this.q(telbeViaClientCacheData)).i(database);
    }

    public final o q(final TelbeViaClientCacheData telbeViaClientCacheData) {
        final o clause = o.E();
        clause.C(TelbeViaClientCacheData_Table.macA.d(telbeViaClientCacheData.macA));
        return clause;
    }

    /**
     * Every column is read by name, so the order of columns in the cursor does not matter.
     */
    public final void t(final j_2 cursor, final TelbeViaClientCacheData telbeViaClientCacheData) {
        telbeViaClientCacheData.macA = cursor.S("macA");
        telbeViaClientCacheData.clientName = cursor.S("cacheData");
        final int columnIndex = cursor.getColumnIndex("creationDate");
        // A missing creationDate column (index -1) and a NULL value both reach the converter as
        // null, so whatever the converter returns for null becomes createdAt.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            telbeViaClientCacheData.createdAt = (Date)this.dateConverter.c(cursor.getLong(columnIndex));
        }
        else {
            telbeViaClientCacheData.createdAt = (Date)this.dateConverter.c(null);
        }
        telbeViaClientCacheData.hostName = cursor.S("fritzOsVersion");
    }

    public final TelbeViaClientCacheData w() {
        return new TelbeViaClientCacheData();
    }

    /**
     * The array follows the same order as the columns declared in Y.
     */
    public final a[] M() {
        return TelbeViaClientCacheData_Table.ALL_COLUMN_PROPERTIES;
    }

    public final Class<TelbeViaClientCacheData> n() {
        return TelbeViaClientCacheData.class;
    }

    public final String X() {
        return "INSERT INTO `TelbeViaClientCacheData`(`macA`,`cacheData`,`creationDate`,`fritzOsVersion`) VALUES (?,?,?,?)";
    }

    public final String Y() {
        return "CREATE TABLE IF NOT EXISTS `TelbeViaClientCacheData`(`macA` TEXT, `cacheData` TEXT, `creationDate` INTEGER, `fritzOsVersion` TEXT, PRIMARY KEY(`macA`))";
    }

    public final String b0() {
        return "DELETE FROM `TelbeViaClientCacheData` WHERE `macA`=?";
    }

    public final String c() {
        return "`TelbeViaClientCacheData`";
    }

    public final String k0() {
        return "UPDATE `TelbeViaClientCacheData` SET `macA`=?,`cacheData`=?,`creationDate`=?,`fritzOsVersion`=? WHERE `macA`=?";
    }

    public TelbeViaClientCacheData_Table(final DatabaseHolder holder, final com.raizlabs.android.dbflow.config.c_2 definition) {
        super(definition);
        this.dateConverter = (c.g.a.a.c.f_2) holder.getTypeConverterForClass(Date.class);
    }

    static {
        // This block runs after the property initializers above, because static initialization
        // follows textual order, so no entry in the array is null.
        ALL_COLUMN_PROPERTIES = new a[] { TelbeViaClientCacheData_Table.macA , TelbeViaClientCacheData_Table.cacheData , TelbeViaClientCacheData_Table.creationDate , TelbeViaClientCacheData_Table.fritzOsVersion };
    }
}
