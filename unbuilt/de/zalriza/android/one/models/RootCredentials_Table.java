/*
 * Maps RootCredentials to the SQL table RootCredentials, keyed by mMacA, which holds the model's
 * macAddress. username and password pass through a SecureStringConverter and hasInternetPermission
 * through a Boolean converter; both converters are taken from the holder when the table object is
 * built. The column properties for those three columns reach the converters by casting
 * FlowManager.g(table) to this class. autoLogin, anonymousLogin and authFlag have no column, so t
 * never sets them.
 */
package de.zalriza.android.one.models;

import c.g.a.a.c.h_2;
import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;
import c.g.a.a.e.f.z.c_2;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

import de.zalriza.android.one.database.converter.SecureStringConverter;

public final class RootCredentials_Table extends f_2<RootCredentials> {
    public static final b_2<String> MAC_A =
            new b_2<>(RootCredentials.class,  "mMacA");
    public static final b_2<String> HOST =
            new b_2<>(RootCredentials.class,  "host");
    public static final c_2<String, SecureString> USERNAME = new c_2<>(
        RootCredentials.class, "username", true,
        new c_2.b_2() {
            public h_2 a(Class<?> table) {
                // Casts the object FlowManager.g returns for the given class to
                // RootCredentials_Table and returns its converter field. This works only when that
                // object was built with a holder.
                return ((RootCredentials_Table) FlowManager.g(table)).secureStringConverter;

            }
        });

    public static final c_2<String, SecureString> PASSWORD = new c_2<>(
        RootCredentials.class, "password", true,
        new c_2.b_2() {
            public h_2 a(Class<?> table) {
                return ((RootCredentials_Table)FlowManager.g(table)).secureStringConverter;

            }
        });

    public static final b_2<Integer> PORT =
            new b_2<>(RootCredentials.class,  "port");
    public static final c_2<Integer, Boolean> HAS_INTERNET_PERMISSION = new c_2<>(
        RootCredentials.class, "hasInternetPermission", true,
        new c_2.b_2() {
            public h_2 a(Class<?> table) {
                return ((RootCredentials_Table)FlowManager.g(table)).booleanConverter;

            }
        });

    /**
     * Uses the same order as the columns in Y's CREATE string.
     */
    public static final a[] ALL_COLUMN_PROPERTIES = {MAC_A,HOST,USERNAME,PASSWORD,PORT,HAS_INTERNET_PERMISSION};

    private final SecureStringConverter secureStringConverter;
    private final c.g.a.a.c.c_2 booleanConverter;

    public RootCredentials_Table(d_2 holder, com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
        super(databaseDefinition);
        // These casts need the holder to return a SecureStringConverter for SecureString and a
        // c.g.a.a.c.c_2 for Boolean; any other type throws ClassCastException here.
        this.secureStringConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
        this.booleanConverter = (c.g.a.a.c.c_2) holder.getTypeConverterForClass(Boolean.class);
    }

    public final o q(RootCredentials model) {
        o clause = o.E();
        // Only macAddress goes into the clause, so rows are matched by mMacA alone.
        clause.C(MAC_A.d(model.macAddress));
        return clause;
    }

    public final a[] M() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final String c() {
        return "`RootCredentials`";
    }

    public final String k0() {
        // Has seven placeholders: six for SET, then mMacA again for WHERE, which g fills at
        // position 7.
        return "UPDATE `RootCredentials` SET `mMacA`=?,`host`=?,`username`=?,`password`=?,`port`=?,`hasInternetPermission`=? WHERE `mMacA`=?";
    }

    public final String b0() {
        return "DELETE FROM `RootCredentials` WHERE `mMacA`=?";
    }

    public final String X() {
        return "INSERT INTO `RootCredentials`(`mMacA`,`host`,`username`,`password`,`port`,`hasInternetPermission`) VALUES (?,?,?,?,?,?)";
    }

    public final String Y() {
        return "CREATE TABLE IF NOT EXISTS `RootCredentials`(`mMacA` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `port` INTEGER, `hasInternetPermission` INTEGER, PRIMARY KEY(`mMacA`))";
    }

    public final void a(g_2 statement, RootCredentials model) {
        statement.f(1, model.macAddress);
    }

    public final void g(g_2 statement, RootCredentials model) {
        // Positions 1 to 6 follow the SET list of k0, and 7 fills its WHERE. A null user, password
        // or permission is passed as null directly, so the converters are called only with
        // non-null values.
        statement.f(1, model.macAddress);
        statement.f(2, model.host);
        SecureString user=model.user;
        statement.f(3, user!=null?this.secureStringConverter.a(user):null);
        SecureString password=model.password;
        statement.f(4, password!=null?this.secureStringConverter.a(password):null);
        // localPort is cast to long before being passed.
        statement.d(5, (long)model.localPort);
        Boolean permission=model.hasInternetPermission;
        statement.g(6, permission!=null?this.booleanConverter.a(permission):null);
        statement.f(7, model.macAddress);
    }

    public final void h(g_2 statement, RootCredentials model, int start) {
        // Passes the same values as g without the WHERE key, offset by start; with start 0 they
        // fill the six INSERT placeholders of X at positions 1 to 6.
        statement.f(start + 1, model.macAddress);
        statement.f(start + 2, model.host);
        SecureString user=model.user;
        statement.f(start + 3, user!=null?this.secureStringConverter.a(user):null);
        SecureString password=model.password;
        statement.f(start + 4, password!=null?this.secureStringConverter.a(password):null);
        statement.d(start + 5, (long)model.localPort);
        Boolean permission=model.hasInternetPermission;
        statement.g(start + 6, permission!=null?this.booleanConverter.a(permission):null);
    }

    public final void t(j_2 cursor, RootCredentials model) {
        model.macAddress = cursor.S("mMacA");
        model.host = cursor.S("host");
        int index_user = cursor.getColumnIndex("username");
        // Unlike the bindings, reading still calls the converter for an absent (index -1) or NULL
        // column, passing null. The field therefore gets whatever c(null) returns rather than a
        // plain null.
        model.user = index_user != -1 && !cursor.isNull(index_user)? this.secureStringConverter.c(cursor.getString(index_user)) : this.secureStringConverter.c(null);
        int index_password = cursor.getColumnIndex("password");
        model.password = index_password != -1 && !cursor.isNull(index_password)? this.secureStringConverter.c(cursor.getString(index_password)) : this.secureStringConverter.c(null);
        model.localPort = cursor.o("port");
        int index_hasInternetPermission=cursor.getColumnIndex("hasInternetPermission");
        // The permission column follows the same pattern: the stored int goes to
        // booleanConverter.c, and an absent or NULL column gives c(null).
        model.hasInternetPermission=index_hasInternetPermission!=-1&&!cursor.isNull(index_hasInternetPermission)?this.booleanConverter.c(cursor.getInt(index_hasInternetPermission)):this.booleanConverter.c(null);
    }

    public final boolean l(RootCredentials model, i_2 wrapper) {
        // Builds its query from q's clause, so the result depends on macAddress alone.
        return r.d().a(RootCredentials.class).C(q(model)).i(wrapper);
    }

    public final Class<RootCredentials> n() {
        return RootCredentials.class;
    }

    public final RootCredentials w() {
        // Returns a model from the no-arg constructor, with autoLogin false and the other fields
        // at Java defaults.
        return new RootCredentials();
    }
}
