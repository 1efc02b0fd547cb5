package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.c_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.Date;

import w7.h_2;

/**
 * Adapter for TelbeViaUpdateInfo rows. mId is the auto-incremented key, and the timestamp is
 * stored as INTEGER through the Date type converter.
 */
public final class TelbeViaUpdateInfo_Table extends f_2<TelbeViaUpdateInfo> {

    public static final b_2<Integer> mIdColumn = new b_2<>(TelbeViaUpdateInfo.class, "mId");

    public static final b_2<String> macaColumn = new b_2<>(TelbeViaUpdateInfo.class, "maca");

    public static final b_2<String> newVersionNameColumn = new b_2<>(TelbeViaUpdateInfo.class, "new_version_name");

    public static final c_2<Long, Date> timestampColumn = new c_2<>(TelbeViaUpdateInfo.class, "timestamp", true,
            new c_2.a_2() {
                // The Date converter is taken from the table adapter registered for the model class
                @Override
                public final h_2 a(Class<?> datumClass) {
                    // The cast only holds while the adapter registered for datumClass is this
                    // table. Any other adapter throws ClassCastException.
                    TelbeViaUpdateInfo_Table table = (TelbeViaUpdateInfo_Table) FlowManager.g(datumClass);
                    return table.typeConverter;
                }
            });

    public static final b_2<String> newVersionFeatureSetColumn = new b_2<>(TelbeViaUpdateInfo.class, "new_version_feature_set");

    public static final b_2<Boolean> isUpdatedColumn = new b_2<>(TelbeViaUpdateInfo.class, "is_updated");

    public static final b_2<String> infoUrlColumn = new b_2<>(TelbeViaUpdateInfo.class, "info_url");

    public static final a_2[] allColumns = {mIdColumn, macaColumn, newVersionNameColumn, timestampColumn,
            newVersionFeatureSetColumn, isUpdatedColumn, infoUrlColumn};

    private final w7.f_2 typeConverter;

    public TelbeViaUpdateInfo_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Throws ClassCastException if the holder's Date converter is not a w7.f_2.
        typeConverter = (w7.f_2) holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TelbeViaUpdateInfo> k() {
        return TelbeViaUpdateInfo.class;
    }

    @Override
    public final String d() {
        return "`TelbeViaUpdateInfo`";
    }

    @Override
    public final String L() {
        return "mId";
    }

    @Override
    public final Number M(TelbeViaUpdateInfo model) {
        return model.getId();
    }

    @Override
    public final void w0(TelbeViaUpdateInfo model, Number id) {
        model.setId(id.intValue());
    }

    @Override
    public final String V() {
        return
                "INSERT INTO `TelbeViaUpdateInfo`(`mId`,`maca`,`new_version_name`,`timestamp`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?,?)"; }

    @Override
    public final String W() {
        return
                "CREATE TABLE IF NOT EXISTS `TelbeViaUpdateInfo`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `maca` TEXT, `new_version_name` TEXT, `timestamp` INTEGER, `new_version_feature_set` TEXT, `is_updated` INTEGER, `info_url` TEXT)";
    }

    @Override
    public final String Z() {
        return "DELETE FROM `TelbeViaUpdateInfo` WHERE `mId`=?";
    }

    /**
     * Omits mId so SQLite's AUTOINCREMENT assigns it. The six bind positions match a() called with
     * start 0.
     */
    @Override
    public final String c0() {
        return
                "INSERT INTO `TelbeViaUpdateInfo`(`maca`,`new_version_name`,`timestamp`,`new_version_feature_set`,`is_updated`,`info_url`) VALUES (?,?,?,?,?,?)"; }

    @Override
    public final String i0() {
        return
                "UPDATE `TelbeViaUpdateInfo` SET `mId`=?,`maca`=?,`new_version_name`=?,`timestamp`=?,`new_version_feature_set`=?,`is_updated`=?,`info_url`=? WHERE `mId`=?"; }

    @Override
    public final boolean i(TelbeViaUpdateInfo model, i_2 wrapper) {
        // An id of 0 or below yields false without running a query.
        return model.getId() > 0 && p_2.d().a(TelbeViaUpdateInfo.class).z(n(model)).l(wrapper); }

    @Override
    public final m_2 n(TelbeViaUpdateInfo model) {
        m_2 clause = m_2.v();
        clause.t(mIdColumn.d(model.getId()));
        return clause;
    }

    @Override
    public final void a(g_2 statement, TelbeViaUpdateInfo model, int start) {
        // Null strings in the first two positions are bound as empty strings, so inserts and
        // updates from this adapter never write NULL there.
        if (model.getVersion() != null)
            statement.s(start + 1, model.getVersion());
        else
            statement.s(start + 1, "");
        if (model.getChecksum() != null)
            statement.s(start + 2, model.getChecksum());
        else
            statement.s(start + 2, "");
        // The converter only sees non-null dates. A null date is bound as null.
        statement.u(start + 3, model.getReleaseDate() != null ? typeConverter.a(model.getReleaseDate()) : null);
        statement.x(start + 4, model.getNewVersionFeatureSet());
        statement.f(start + 5, model.isMandatory() ? 1L : 0L);
        statement.x(start + 6, model.getNewVersion());
    }

    /**
     * Binds mId at position 1, then a() with offset 1 fills positions 2 to 7, matching V().
     */
    @Override
    public final void x(g_2 statement, TelbeViaUpdateInfo model) {
        statement.f(1, model.getId());
        a(statement, model, 1);
    }

    /**
     * Eight parameters for i0(): mId, six values, then mId again for the WHERE clause.
     */
    @Override
    public final void b(g_2 statement, TelbeViaUpdateInfo model) {
        statement.f(1, model.getId());
        if (model.getVersion() != null)
            statement.s(2, model.getVersion());
        else
            statement.s(2, "");
        if (model.getChecksum() != null)
            statement.s(3, model.getChecksum());
        else
            statement.s(3, "");
        statement.u(4, model.getReleaseDate() != null ? typeConverter.a(model.getReleaseDate()) : null);
        statement.x(5, model.getNewVersionFeatureSet());
        statement.f(6, model.isMandatory() ? 1L : 0L);
        statement.x(7, model.getNewVersion());
        statement.f(8, model.getId());
    }

    @Override
    public final void e(g_2 statement, TelbeViaUpdateInfo model) {
        statement.f(1, model.getId());
    }

    @Override
    public final void s(j_2 cursor, TelbeViaUpdateInfo model) {
        model.setId(cursor.j("mId"));
        model.setDownloadUrl(cursor.f0("maca", ""));
        model.setVersion(cursor.f0("new_version_name", ""));
        int columnIndex = cursor.getColumnIndex("timestamp");
        // A missing or NULL timestamp skips the setter, so the model keeps its current release
        // date, whereas is_updated falls back to false.
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setReleaseDate(typeConverter.c(cursor.getLong(columnIndex)));
        model.setNewVersionFeatureSet(cursor.Y("new_version_feature_set"));
        columnIndex = cursor.getColumnIndex("is_updated");
        if (columnIndex != -1 && !cursor.isNull(columnIndex))
            model.setUpdated(cursor.O0(columnIndex));
        else
            model.setUpdated(false);
        model.setReleaseNotes(cursor.Y("info_url"));
    }

    @Override
    public final F7.d_2<TelbeViaUpdateInfo> G() {
        return new F7.a_2<>();
    }

    @Override
    public final TelbeViaUpdateInfo v() {
        return new TelbeViaUpdateInfo();
    }
}
