/*
 * Maps RemoteAccess objects to and from the RemoteAccess SQLite table, which is keyed by the text
 * column maca. The static Property fields name each column so queries can be built with types, and
 * allProperties lists them in the same order as the column lists of the insert, update and create
 * statements. A save runs getInsertStatementQuery or getUpdateStatementQuery and fills their
 * placeholders through the matching bind method. A delete binds only the key, and loadFromCursor
 * copies one result row back into a model. Boolean flags are stored as INTEGER 1 or 0.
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

public final class RemoteAccess_Table extends ModelAdapter<RemoteAccess> {

  /**
   * maca is the primary key: getPrimaryConditionClause, the delete statement and the update's
   * WHERE clause all match on it, and every bind method fills it from getDdnsHost.
   */
  public static final Property<String> maca = new Property<String>(RemoteAccess.class, "maca");

  public static final Property<Integer> remotePort = new Property<Integer>(RemoteAccess.class, "remote_port");

  public static final Property<Boolean> isBranoLiaEnabled = new Property<Boolean>(RemoteAccess.class, "is_my_fritz_enabled");

  public static final Property<String> remoteIp = new Property<String>(RemoteAccess.class, "remote_ip");

  public static final Property<String> remoteIpV6 = new Property<String>(RemoteAccess.class, "remote_ip_v6");

  public static final Property<String> branoLiaAddress = new Property<String>(RemoteAccess.class, "my_fritz_address");

  public static final Property<Boolean> isDdnsEnabled = new Property<Boolean>(RemoteAccess.class, "is_ddns_enabled");

  public static final Property<String> ddnsAddress = new Property<String>(RemoteAccess.class, "ddns_address");

  public static final Property<Boolean> accessibleFromRemote = new Property<Boolean>(RemoteAccess.class, "accessible_from_remote");

  public static final Property<Boolean> vpnAvailable = new Property<Boolean>(RemoteAccess.class, "vpn_available");

  public static final Property<Boolean> accessibleFromRemoteV6Only = new Property<Boolean>(RemoteAccess.class, "accessible_from_remote_v6_only");

  public static final Property<Boolean> isRemoteAccessEnabled = new Property<Boolean>(RemoteAccess.class, "is_remote_access_enabled");

  /**
   * Holds all twelve columns in the same order in which the insert, update and create statements
   * below list them.
   */
  public static final IProperty[] allProperties = new IProperty[]{maca,remotePort,isBranoLiaEnabled,remoteIp,remoteIpV6,branoLiaAddress,isDdnsEnabled,ddnsAddress,accessibleFromRemote,vpnAvailable,accessibleFromRemoteV6Only,isRemoteAccessEnabled};

  public RemoteAccess_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final boolean exists(RemoteAccess model, DatabaseWrapper wrapper) {
    // Runs a SELECT COUNT(*) filtered by the key clause, so the result is true only when a row
    // with the model's current maca value is stored.
    return SQLite.selectCountOf().from(RemoteAccess.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RemoteAccess model) {
    // Only the key column goes into the clause, so two models with equal getDdnsHost values
    // address the same row whatever their other fields hold.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(maca.eq(model.getDdnsHost()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RemoteAccess model) {
    // The string columns read through getStringOrDefault come back as null, and remote_port as 0,
    // when the cursor lacks the column or holds NULL there.
    model.setDdnsHost(cursor.getStringOrDefault("maca"));
    model.setPort(cursor.getIntOrDefault("remote_port"));
    // Each boolean column is looked up by index first, because getColumnIndex returns -1 when the
    // cursor does not contain that column. A missing column and a NULL value both leave the flag
    // false, so a row saved before a flag existed loads with that flag off.
    int index_accessEnabled = cursor.getColumnIndex("is_my_fritz_enabled");
    if (index_accessEnabled != -1 && !cursor.isNull(index_accessEnabled)) {
      model.setAccessEnabled(cursor.getBoolean(index_accessEnabled));
    } else {
      model.setAccessEnabled(false);
    }
    // The column each value is written from is set by the getters in bindToInsertValues. A value
    // survives a save and reload only if RemoteAccess connects that getter to the setter used here
    // for the same column.
    model.setPassword(cursor.getStringOrDefault("remote_ip"));
    model.setUsername(cursor.getStringOrDefault("remote_ip_v6"));
    model.setIpv6Host(cursor.getStringOrDefault("my_fritz_address"));
    int index_vpnEnabled = cursor.getColumnIndex("is_ddns_enabled");
    if (index_vpnEnabled != -1 && !cursor.isNull(index_vpnEnabled)) {
      model.setVpnEnabled(cursor.getBoolean(index_vpnEnabled));
    } else {
      model.setVpnEnabled(false);
    }
    model.setDdnsDomain(cursor.getStringOrDefault("ddns_address"));
    int index_activeAccess = cursor.getColumnIndex("accessible_from_remote");
    if (index_activeAccess != -1 && !cursor.isNull(index_activeAccess)) {
      model.setAccessibleFromRemote(cursor.getBoolean(index_activeAccess));
    } else {
      model.setAccessibleFromRemote(false);
    }
    int index_autoUpdate = cursor.getColumnIndex("vpn_available");
    if (index_autoUpdate != -1 && !cursor.isNull(index_autoUpdate)) {
      model.setAutoUpdate(cursor.getBoolean(index_autoUpdate));
    } else {
      model.setAutoUpdate(false);
    }
    int index_remoteEnabled = cursor.getColumnIndex("accessible_from_remote_v6_only");
    if (index_remoteEnabled != -1 && !cursor.isNull(index_remoteEnabled)) {
      model.setRemoteEnabled(cursor.getBoolean(index_remoteEnabled));
    } else {
      model.setRemoteEnabled(false);
    }
    int index_ddnsEnabled = cursor.getColumnIndex("is_remote_access_enabled");
    if (index_ddnsEnabled != -1 && !cursor.isNull(index_ddnsEnabled)) {
      model.setDdnsEnabled(cursor.getBoolean(index_ddnsEnabled));
    } else {
      model.setDdnsEnabled(false);
    }
  }

  @Override
  public final RemoteAccess newInstance() {
    return new RemoteAccess();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Twelve placeholders, one per column in allProperties order; bindToInsertValues fills them at
    // positions start+1 through start+12.
    return "INSERT INTO `RemoteAccess`(`maca`,`remote_port`,`is_my_fritz_enabled`,`remote_ip`,`remote_ip_v6`,`my_fritz_address`,`is_ddns_enabled`,`ddns_address`,`accessible_from_remote`,`vpn_available`,`accessible_from_remote_v6_only`,`is_remote_access_enabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS turns this into a no-op when the table is already there, so a column added to
    // this string does not reach tables that were created earlier.
    return "CREATE TABLE IF NOT EXISTS `RemoteAccess`(`maca` TEXT, `remote_port` INTEGER, `is_my_fritz_enabled` INTEGER, `remote_ip` TEXT, `remote_ip_v6` TEXT, `my_fritz_address` TEXT, `is_ddns_enabled` INTEGER, `ddns_address` TEXT, `accessible_from_remote` INTEGER, `vpn_available` INTEGER, `accessible_from_remote_v6_only` INTEGER, `is_remote_access_enabled` INTEGER, PRIMARY KEY(`maca`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RemoteAccess` WHERE `maca`=?";
  }

  @Override
  public final String getTableName() {
    return "`RemoteAccess`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: the twelve SET values, then the key again for the WHERE clause.
    return "UPDATE `RemoteAccess` SET `maca`=?,`remote_port`=?,`is_my_fritz_enabled`=?,`remote_ip`=?,`remote_ip_v6`=?,`my_fritz_address`=?,`is_ddns_enabled`=?,`ddns_address`=?,`accessible_from_remote`=?,`vpn_available`=?,`accessible_from_remote_v6_only`=?,`is_remote_access_enabled`=? WHERE `maca`=?";
  }

  @Override
  public final Class<RemoteAccess> getModelClass() {
    return RemoteAccess.class;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RemoteAccess model) {
    // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getDdnsHost());
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, RemoteAccess model, int start) {
    // Positions are offset by start, so the same binding can fill a statement whose first
    // placeholder is not 1. With start 0 the key lands at 1 and isEnabled at 12. Each boolean
    // getter becomes 1L or 0L.
    statement.bindStringOrNull(start + 1, model.getDdnsHost());
    statement.bindLong(start + 2, model.getPort());
    statement.bindLong(start + 3, model.isPortForwardingEnabled() ? 1L : 0L);
    statement.bindStringOrNull(start + 4, model.getIpv4Address());
    statement.bindStringOrNull(start + 5, model.getIpv6Address());
    statement.bindStringOrNull(start + 6, model.getAccessHost());
    statement.bindLong(start + 7, model.isDdnsEnabled() ? 1L : 0L);
    statement.bindStringOrNull(start + 8, model.getBranoLiaDomain());
    statement.bindLong(start + 9, model.isActive() ? 1L : 0L);
    statement.bindLong(start + 10, model.isTwoFactorEnabled() ? 1L : 0L);
    statement.bindLong(start + 11, model.isConfigured() ? 1L : 0L);
    statement.bindLong(start + 12, model.isEnabled() ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RemoteAccess model) {
    statement.bindStringOrNull(1, model.getDdnsHost());
    statement.bindLong(2, model.getPort());
    statement.bindLong(3, model.isPortForwardingEnabled() ? 1L : 0L);
    statement.bindStringOrNull(4, model.getIpv4Address());
    statement.bindStringOrNull(5, model.getIpv6Address());
    statement.bindStringOrNull(6, model.getAccessHost());
    statement.bindLong(7, model.isDdnsEnabled() ? 1L : 0L);
    statement.bindStringOrNull(8, model.getBranoLiaDomain());
    statement.bindLong(9, model.isActive() ? 1L : 0L);
    statement.bindLong(10, model.isTwoFactorEnabled() ? 1L : 0L);
    statement.bindLong(11, model.isConfigured() ? 1L : 0L);
    statement.bindLong(12, model.isEnabled() ? 1L : 0L);
    // The WHERE key comes from the same getDdnsHost call as position 1, so the row is found by the
    // model's current key. If the key is changed in the model before an update, the statement
    // targets the new key and leaves the old row untouched.
    statement.bindStringOrNull(13, model.getDdnsHost());
  }
}
