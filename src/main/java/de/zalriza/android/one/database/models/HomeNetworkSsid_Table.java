/*
 * Maps HomeNetworkSsid objects, each a bssid with its ssid, to a two-column DBFlow table keyed by
 * `bssid`. Both columns are plain TEXT with no conversion. The bind methods copy the getters
 * straight into placeholders, and loadFromCursor copies the columns straight back through the
 * setters. exists, getPrimaryConditionClause, the DELETE and the UPDATE's WHERE clause all find a
 * row by bssid alone.
 */
package de.zalriza.android.one.database.models;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class HomeNetworkSsid_Table extends ModelAdapter<HomeNetworkSsid> {
    /**
     * Primary key handle; getPrimaryConditionClause matches rows on it.
     */
    public static final Property<String> bssidProperty;
    public static final IProperty[] allProperties;
    public static final Property<String> ssidProperty;

    static {
        bssidProperty = new Property<String>(HomeNetworkSsid.class, "bssid");
        ssidProperty = new Property<String>(HomeNetworkSsid.class, "ssid");
        // Order matches the INSERT and CREATE column order, bssid first.
        allProperties = new IProperty[]{HomeNetworkSsid_Table.bssidProperty, HomeNetworkSsid_Table.ssidProperty};
    }

    /**
     * No type converter is needed, so the constructor takes no DatabaseHolder.
     */
    public HomeNetworkSsid_Table(final DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final boolean exists(final HomeNetworkSsid homeNetworkSsid, final DatabaseWrapper databaseWrapper) {
        // Yields true when a row with this model's bssid is found.
        return SQLite.selectCountOf().from(HomeNetworkSsid.class).where(this.getPrimaryConditionClause(homeNetworkSsid)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(final HomeNetworkSsid homeNetworkSsid) {
        final OperatorGroup condition = OperatorGroup.clause();
        condition.and(HomeNetworkSsid_Table.bssidProperty.eq(homeNetworkSsid.getBssid()));
        return condition;
    }

    @Override
    public final void loadFromCursor(final FlowCursor flowCursor, final HomeNetworkSsid homeNetworkSsid) {
        // Each column loads as null when it is missing from the cursor or holds NULL.
        homeNetworkSsid.setBssid(flowCursor.getStringOrDefault("bssid"));
        homeNetworkSsid.setSsid(flowCursor.getStringOrDefault("ssid"));
    }

    @Override
    public final HomeNetworkSsid newInstance() {
        return new HomeNetworkSsid();
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `HomeNetworkSsid`(`bssid`,`ssid`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // `bssid` is the sole key, so the table holds one ssid per bssid; a second insert with the
        // same bssid breaks the primary key constraint.
        return "CREATE TABLE IF NOT EXISTS `HomeNetworkSsid`(`bssid` TEXT, `ssid` TEXT, PRIMARY KEY(`bssid`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `HomeNetworkSsid` WHERE `bssid`=?";
    }

    @Override
    public final String getTableName() {
        return "`HomeNetworkSsid`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has three placeholders: the new bssid and ssid, then the bssid that locates the row.
        return "UPDATE `HomeNetworkSsid` SET `bssid`=?,`ssid`=? WHERE `bssid`=?";
    }

    @Override
    public final Class<HomeNetworkSsid> getModelClass() {
        return HomeNetworkSsid.class;
    }

    /**
     * Binds the single placeholder of the DELETE in getDeleteStatementQuery().
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, HomeNetworkSsid homeNetworkSsid) {
        databaseStatement.bindStringOrNull(1, homeNetworkSsid.getBssid());
    }

    /**
     * Binds the two INSERT placeholders of getCompiledStatementQuery() after the offset. For example, offset 0 fills
     * indices 1 and 2.
     */
    @Override
    public final void bindToInsertValues(final DatabaseStatement databaseStatement, final HomeNetworkSsid homeNetworkSsid, final int offset) {
        databaseStatement.bindStringOrNull(offset + 1, homeNetworkSsid.getBssid());
        databaseStatement.bindStringOrNull(offset + 2, homeNetworkSsid.getSsid());
    }

    /**
     * Binds the UPDATE of getUpdateStatementQuery(). Index 3 is the WHERE key, and it is the same bssid as index 1, so
     * an update never changes the key.
     */
    @Override
    public final void bindToUpdateStatement(final DatabaseStatement databaseStatement, final HomeNetworkSsid homeNetworkSsid) {
        databaseStatement.bindStringOrNull(1, homeNetworkSsid.getBssid());
        databaseStatement.bindStringOrNull(2, homeNetworkSsid.getSsid());
        databaseStatement.bindStringOrNull(3, homeNetworkSsid.getBssid());
    }
}
