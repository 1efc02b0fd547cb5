/*
 * Maps SoapCredentials to the `SoapCredentials` table through DBFlow: it declares one column
 * descriptor per persisted field, returns the CREATE, INSERT, UPDATE and DELETE SQL, fills
 * statement positions from a model and rebuilds a model from a cursor row. The column lists in Y,
 * X, k0 and ALL_COLUMN_PROPERTIES and the positions filled in h and g all follow one order, from
 * mMacA to remoteAccess, so adding or moving a column means changing each of them together.
 * Username and password pass through a SecureStringConverter taken at construction, and the remote
 * access entry is stored only by its mac.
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

public final class SoapCredentials_Table extends f_2<SoapCredentials>
{

    /**
     * Column mMacA holds the inherited macAddress and is the primary key used by the WHERE clauses
     * and by q.
     */
    public static final b_2<String> MAC_A =
    new b_2<> (SoapCredentials.class, "mMacA" );

    public static final b_2<String> HOST =
    new b_2<>(SoapCredentials.class, "host" );

    /**
     * The resolver casts the result of FlowManager.g(table) to this class and returns that
     * instance's typeConverter, so any other object there throws ClassCastException.
     */
    public static final c_2<String, SecureString> USERNAME =
    new c_2<>(SoapCredentials.class, "username" , true,
    new c_2.b_2()
    {
        @Override
        public h_2 a(Class<?> table)
        {
            SoapCredentials_Table adapter = (SoapCredentials_Table) FlowManager.g(table);
            return adapter.typeConverter;
        }
    });

    /**
     * Resolves the converter the same way as USERNAME.
     */
    public static final c_2<String, SecureString> PASSWORD =
    new c_2<>(SoapCredentials.class, "password" , true,
    new c_2.b_2()
    {
        @Override
        public h_2 a(Class<?> table)
        {
            SoapCredentials_Table adapter = (SoapCredentials_Table) FlowManager.g(table);
            return adapter.typeConverter;
        }
    });

    public static final b_2<Boolean> IS_ANONYMOUS_LOGIN =
    new b_2<>(SoapCredentials.class, "is_anonymous_login" );

    /**
     * The port column corresponds to the localPort field.
     */
    public static final b_2<Integer> PORT =
    new b_2<>(SoapCredentials.class, "port" );

    public static final b_2<Boolean> USER_HAS_REMOTE_ACCESS =
    new b_2<>(SoapCredentials.class, "user_has_remote_access" );

    public static final b_2<Boolean> USER_HAS_HOME_AUTO_RIGHT =
    new b_2<>(SoapCredentials.class, "user_has_home_auto_right" );

    public static final b_2<Boolean> USER_HAS_NAS_RIGHT =
    new b_2<>(SoapCredentials.class, "user_has_nas_right" );

    public static final b_2<Boolean> USER_HAS_APP_RIGHT =
    new b_2<>(SoapCredentials.class, "user_has_app_right" );

    public static final b_2<Boolean> USER_HAS_PHONE_RIGHT =
    new b_2<>(SoapCredentials.class, "user_has_phone_right" );

    public static final b_2<Boolean> USER_HAS_INTERNET_RIGHT =
    new b_2<>(SoapCredentials.class, "user_has_internet_right" );

    /**
     * Typed as String because the column holds the mac text of the linked RemoteAccess entry, not
     * the entry itself.
     */
    public static final b_2<String> REMOTE_ACCESS =
    new b_2<>(SoapCredentials.class, "remoteAccess" );

    /**
     * Order matches the column list of the INSERT in X.
     */
    public static final a[] ALL_COLUMN_PROPERTIES =
    {
        MAC_A, HOST, USERNAME, PASSWORD, IS_ANONYMOUS_LOGIN, PORT, USER_HAS_REMOTE_ACCESS , USER_HAS_HOME_AUTO_RIGHT, USER_HAS_NAS_RIGHT, USER_HAS_APP_RIGHT, USER_HAS_PHONE_RIGHT, USER_HAS_INTERNET_RIGHT, REMOTE_ACCESS
    };

    /**
     * One instance serves both SecureString columns, for writing and for reading.
     */
    private final SecureStringConverter typeConverter;

    public SoapCredentials_Table(d_2 holder, com.raizlabs.android.dbflow.config.c_2  databaseDefinition)
    {
        super(databaseDefinition);
        // Throws ClassCastException if the holder registers a converter of another class for
        // SecureString.
        typeConverter = (SecureStringConverter) holder.getTypeConverterForClass(SecureString.class);
    }

    @Override
    public final a[] M()
    {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String c()
    {
        return "`SoapCredentials`";
    }

    /**
     * Fills only position 1, with the primary key, matching the single placeholder of the DELETE
     * in b0.
     */
    @Override
    public final void a(g_2 statement, SoapCredentials model)
    {
        statement.f(1, (String)model.macAddress );
    }

    /**
     * Positions start+1 through start+13 follow the INSERT columns of X in order; for example with
     * start 0, position 6 takes localPort for port and position 13 takes the remote access mac.
     */
    @Override
    public final void h(  g_2 statement, SoapCredentials model, int start)
    {
        statement.f(1 + start, (String)model.macAddress );
        statement.f(2 + start, (String)model.host );
        SecureString boundSecureString = model.username;
        // A null SecureString skips the converter and passes null; otherwise typeConverter's
        // output is passed.
        statement.f(3 + start, boundSecureString != null ? typeConverter.a(boundSecureString) : null);
        SecureString boundSecureString1 = model.password;
        statement.f(4 + start, boundSecureString1 != null ? typeConverter.a(boundSecureString1) : null);
        // Booleans are stored as 1 or 0.
        statement.d(5 + start, model.isAnonymousLogin ? 1L : 0L );
        statement.d(6 + start, model.localPort );
        statement.d(7 + start, model.userHasRemoteAccess ? 1L : 0L );
        statement.d(8 + start, model.userHasHomeAutoRight ? 1L : 0L);
        statement.d(9 + start, model.userHasNasRight ? 1L : 0L);
        statement.d(10 + start, model.userHasAppRight ? 1L : 0L );
        statement.d(11 + start, model.userHasPhoneRight ? 1L : 0L);
        statement.d(12 + start, model.userHasInternetRight ? 1L : 0L);
        // Only the mac of the remote access entry is stored; with no entry, position 13 is handed
        // to statement.h instead.
        if (model.remoteAccess != null)
        {
            statement.f(13 + start, (String)model.remoteAccess.mac );
        }
        else
        {
            statement.h(13 + start);
        }
    }

    /**
     * Fills the 13 SET positions as h does with start 0, then position 14 with macAddress for the
     * WHERE of k0. Both use the model's current macAddress, so after changing the key from A to B
     * the WHERE matches mMacA = B, not the row stored under A.
     */
    @Override
    public final void g(g_2 statement, SoapCredentials model)
    {
        statement.f(1, (String)model.macAddress );
        statement.f(2, (String)model.host );
        SecureString boundSecureString = model.username;
        statement.f(3, boundSecureString != null ? typeConverter.a(boundSecureString) : null);
        SecureString boundSecureString1 = model.password;
        statement.f(4, boundSecureString1 != null ? typeConverter.a(boundSecureString1) : null);
        statement.d(5, model.isAnonymousLogin ? 1L : 0L );
        statement.d(6, model.localPort );
        statement.d(7, model.userHasRemoteAccess ? 1L : 0L );
        statement.d(8, model.userHasHomeAutoRight ? 1L : 0L);
        statement.d(9, model.userHasNasRight ? 1L : 0L);
        statement.d(10, model.userHasAppRight ? 1L : 0L );
        statement.d(11, model.userHasPhoneRight ? 1L : 0L);
        statement.d(12, model.userHasInternetRight ? 1L : 0L);
        if (model.remoteAccess != null)
        {
            statement.f(13, (String)model.remoteAccess.mac );
        }
        else
        {
            statement.h(13);
        }
        statement.f(14, (String)model.macAddress );
    }

    /**
     * Runs a chain on SoapCredentials.class with the primary-key clause from q and the given
     * database wrapper, returning its boolean result.
     */
    @Override
    public final boolean l(SoapCredentials model, i_2 databaseWrapper)
    {
        return r.d().a(SoapCredentials.class)
        .C(q(model)).i(databaseWrapper);
    }

    @Override
    public final o q(SoapCredentials model)
    {
        // The clause holds a single condition, built from MAC_A and the model's macAddress.
        o clause = o.E();
        clause.C(MAC_A.d(model.macAddress));
        return clause;
    }

    @Override
    public final void t(j_2 cursor, SoapCredentials model)
    {
        // mMacA, host and port are read without the index and null checks applied to the other
        // columns.
        model.macAddress = cursor.S("mMacA");
        model.host = cursor.S("host");
        int index_Username = cursor.getColumnIndex("username");
        if (index_Username != -1 && !cursor.isNull(index_Username))
        {
            model.username = typeConverter.c(cursor.getString(index_Username));
        }
        else
        {
            // A missing or NULL column still goes through the converter with null, so
            // model.username is whatever the converter returns for null, not necessarily null.
            model.username = typeConverter.c(null);
        }
        int index_Password = cursor.getColumnIndex("password");
        if (index_Password != -1 && !cursor.isNull(index_Password))
        {
            model.password = typeConverter.c(cursor.getString(index_Password));
        } else
        {
            model.password = typeConverter.c(null);
        }
        // A missing or NULL boolean column reads as false. Since w creates the model with home
        // automation, NAS and internet rights set to true, a row with NULL in user_has_nas_right
        // still loads userHasNasRight as false.
        int index_IsAnonymousLogin = cursor.getColumnIndex("is_anonymous_login");
        if (index_IsAnonymousLogin != -1 && !cursor.isNull(index_IsAnonymousLogin))
        {
            model.isAnonymousLogin = cursor.f(index_IsAnonymousLogin);
        }
        else
        {
            model.isAnonymousLogin = false;
        }
        model.localPort = cursor.o("port");
        int index_UserHasRemoteAccess = cursor.getColumnIndex("user_has_remote_access");
        if (index_UserHasRemoteAccess != -1 && !cursor.isNull(index_UserHasRemoteAccess))
        {
            model.userHasRemoteAccess = cursor.f(index_UserHasRemoteAccess);
        }
        else
        {
            model.userHasRemoteAccess = false;
        }
        int index_UserHasHomeAutoRight = cursor.getColumnIndex("user_has_home_auto_right");
        if (index_UserHasHomeAutoRight != -1 && !cursor.isNull(index_UserHasHomeAutoRight))
        {
            model.userHasHomeAutoRight = cursor.f(index_UserHasHomeAutoRight);
        }
        else
        {
            model.userHasHomeAutoRight = false;
        }
        int index_UserHasNasRight = cursor.getColumnIndex("user_has_nas_right");
        if (index_UserHasNasRight != -1 && !cursor.isNull(index_UserHasNasRight))
        {
            model.userHasNasRight = cursor.f(index_UserHasNasRight);
        }
        else
        {
            model.userHasNasRight = false;
        }
        int index_UserHasAppRight = cursor.getColumnIndex("user_has_app_right");
        if (index_UserHasAppRight != -1 && !cursor.isNull(index_UserHasAppRight))
        {
            model.userHasAppRight = cursor.f(index_UserHasAppRight);
        }
        else
        {
            model.userHasAppRight = false;
        }
        int index_UserHasPhoneRight = cursor.getColumnIndex("user_has_phone_right");
        if (index_UserHasPhoneRight != -1 && !cursor.isNull(index_UserHasPhoneRight))
        {
            model.userHasPhoneRight = cursor.f(index_UserHasPhoneRight);
        }
        else
        {
            model.userHasPhoneRight = false;
        }
        int index_UserHasInternetRight = cursor.getColumnIndex("user_has_internet_right");
        if (index_UserHasInternetRight != -1 && !cursor.isNull(index_UserHasInternetRight))
        {
            model.userHasInternetRight = cursor.f(index_UserHasInternetRight);
        }
        else
        {
            model.userHasInternetRight = false;
        }
        int index_RemoteAccess = cursor.getColumnIndex("remoteAccess");
        if (index_RemoteAccess != -1 && !cursor.isNull(index_RemoteAccess))
        {
            // The stored mac goes with RemoteAccess_Table.MAC into a chain whose result is cast to
            // RemoteAccess; a missing or NULL column sets remoteAccess to null without running it.
            model.remoteAccess = (RemoteAccess) r.c().a(RemoteAccess.class).C()
            .A(RemoteAccess_Table.MAC.d(cursor.getString(index_RemoteAccess))).y();
        }
        else
        {
            model.remoteAccess = null;
        }
    }

    @Override
    public final SoapCredentials w()
    {
        // New models start with the constructor's rights defaults, which t then overwrites column
        // by column.
        return new SoapCredentials();
    }

    @Override
    public final String Y()
    {
        // mMacA is the primary key, and remoteAccess references the `maca` column of the
        // RemoteAccess table with ON DELETE CASCADE declared. IF NOT EXISTS leaves an existing
        // table as it is, so edits to this SQL do not alter a table already created.
        return "CREATE TABLE IF NOT EXISTS `SoapCredentials`(`mMacA` TEXT"
        + ", `host` TEXT"
        + ", `username` TEXT"
        + ", `password` TEXT"
        + ", `is_anonymous_login` INTEGER"
        + ", `port` INTEGER"
        + ", `user_has_remote_access` INTEGER"
        + ", `user_has_home_auto_right` INTEGER"
        + ", `user_has_nas_right` INTEGER"
        + ", `user_has_app_right` INTEGER"
        + ", `user_has_phone_right` INTEGER"
        + ", `user_has_internet_right` INTEGER"
        + ", `remoteAccess` TEXT, PRIMARY KEY(`mMacA`)"
        + ", FOREIGN KEY(`remoteAccess`) REFERENCES "
        + FlowManager.m(RemoteAccess.class)
        + "(`maca`) ON UPDATE NO ACTION ON DELETE CASCADE"
        + ");";
    }

    @Override
    public final String X()
    {
        // Thirteen placeholders, filled by h in column order.
        return "INSERT INTO `SoapCredentials`(`mMacA`,`host`,`username`,`password`,`is_anonymous_login`,`port`,`user_has_remote_access`,`user_has_home_auto_right`,`user_has_nas_right`,`user_has_app_right`,`user_has_phone_right`,`user_has_internet_right`,`remoteAccess`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String k0()
    {
        // Fourteen placeholders, thirteen SET values and the WHERE key, all filled by g.
        return "UPDATE `SoapCredentials` SET `mMacA`=?,`host`=?,`username`=?,`password`=?,`is_anonymous_login`=?,`port`=?,`user_has_remote_access`=?,`user_has_home_auto_right`=?,`user_has_nas_right`=?,`user_has_app_right`=?,`user_has_phone_right`=?,`user_has_internet_right`=?,`remoteAccess`=? WHERE `mMacA`=?";
    }

    @Override
    public final String b0()
    {
        // Its single placeholder is filled by a.
        return "DELETE FROM `SoapCredentials` WHERE `mMacA`=?";
    }

    @Override
    public final Class<SoapCredentials> n()
    {
        return SoapCredentials.class;
    }
}
