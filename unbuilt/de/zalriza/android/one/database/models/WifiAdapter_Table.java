package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;
import C7.d_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiInterfaceType;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WifiType;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsMode;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter.WpsStatus;

public final class WifiAdapter_Table extends f_2<WifiAdapter> {

  /**
   * Enum columns hold the constant's name() as TEXT. Renaming a constant leaves stored rows with
   * the old name, and those rows read back as null.
   */
  public static final d_2<String, WifiInterfaceType> type = new d_2<String, WifiInterfaceType>(WifiAdapter.class, "type");

  public static final d_2<String, WifiType> beaconType = new d_2<String, WifiType>(WifiAdapter.class, "beacon_type");

  public static final d_2<String, WpsMode> wpsMode = new d_2<String, WpsMode>(WifiAdapter.class, "wps_mode");

  public static final d_2<String, WpsStatus> wpsState = new d_2<String, WpsStatus>(WifiAdapter.class, "wps_state");

  public static final b_2<Integer> id = new b_2<Integer>(WifiAdapter.class, "id");

  public static final b_2<String> macA = new b_2<String>(WifiAdapter.class, "mac_a");

  public static final b_2<String> ssid = new b_2<String>(WifiAdapter.class, "ssid");

  public static final b_2<Boolean> isEnabled = new b_2<Boolean>(WifiAdapter.class, "is_enabled");

  public static final b_2<String> securityKey = new b_2<String>(WifiAdapter.class, "security_key");

  public static final b_2<Long> wpsLatime = new b_2<Long>(WifiAdapter.class, "wps_latime");

  /**
   * This follows the same column order as the insert and update statements below. Keep all three
   * in step when adding a column.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{id, macA, type, ssid, isEnabled, beaconType, securityKey, wpsMode, wpsState, wpsLatime};

  public WifiAdapter_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Binds the id first, then all other columns starting at index 2.
  @Override
  public final void x(g_2 statement, WifiAdapter model) {
    statement.f(1, model.getId());
    // Starting at 1 puts mac_a at position 2 and wps_latime at 1 + 9 = 10. That fills all ten
    // placeholders of the insert that includes id.
    a(statement, model, 1);
  }

  // Binds every column except the id, offset by start.
  @Override
  public final void a(g_2 statement, WifiAdapter model, int start) {
    // With a start of 0 the positions run from 1 to 9, which fits the nine placeholders of the
    // insert without id.
    statement.x(start + 1, model.getMacA());
    statement.x(start + 2, model.getType() != null ? model.getType().name() : null);
    // A null ssid is written as an empty string, never as NULL, so it reads back as "" rather than
    // null.
    if (model.getSsid() != null) {
      statement.s(start + 3, model.getSsid());
    } else {
      statement.s(start + 3, "");
    }
    // is_enabled is an INTEGER column, so the flag is stored as 1 or 0.
    statement.f(start + 4, model.isEnabled() ? 1L : 0L);
    statement.x(start + 5, model.getBeaconType() != null ? model.getBeaconType().name() : null);
    if (model.getSecurityKey() != null) {
      statement.s(start + 6, model.getSecurityKey());
    } else {
      statement.s(start + 6, "");
    }
    statement.x(start + 7, model.getWpsMode() != null ? model.getWpsMode().name() : null);
    statement.x(start + 8, model.getWpsState() != null ? model.getWpsState().name() : null);
    // The timestamp goes into the wps_latime column, the last of the ten.
    statement.f(start + 9, model.getTimestamp());
  }

  // Binds the id for the delete statement's WHERE clause.
  @Override
  public final void e(g_2 statement, WifiAdapter model) {
    statement.f(1, model.getId());
  }

  // Stores the generated row id on the model after an insert.
  @Override
  public final void w0(WifiAdapter model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number M(WifiAdapter model) {
    return model.getId();
  }

  @Override
  public final String L() {
    return "id";
  }

  @Override
  public final String d() {
    return "`WifiAdapters`";
  }

  // Binds all columns, then the id again for the update statement's WHERE clause.
  @Override
  public final void b(g_2 statement, WifiAdapter model) {
    // There are eleven positions: 1 to 10 follow the SET list and 11 is the WHERE id. The id is
    // bound twice, so the row keeps its key.
    statement.f(1, model.getId());
    statement.x(2, model.getMacA());
    statement.x(3, model.getType() != null ? model.getType().name() : null);
    if (model.getSsid() != null) {
      statement.s(4, model.getSsid());
    } else {
      statement.s(4, "");
    }
    statement.f(5, model.isEnabled() ? 1L : 0L);
    statement.x(6, model.getBeaconType() != null ? model.getBeaconType().name() : null);
    if (model.getSecurityKey() != null) {
      statement.s(7, model.getSecurityKey());
    } else {
      statement.s(7, "");
    }
    statement.x(8, model.getWpsMode() != null ? model.getWpsMode().name() : null);
    statement.x(9, model.getWpsState() != null ? model.getWpsState().name() : null);
    statement.f(10, model.getTimestamp());
    statement.f(11, model.getId());
  }

  // Fills the model from the current cursor row; unknown enum names become null.
  @Override
  public final void s(j_2 cursor, WifiAdapter model) {
    model.setId(cursor.j("id"));
    model.setMacA(cursor.Y("mac_a"));
    int index;
    index = cursor.getColumnIndex("type");
    // A missing column (index -1) or a NULL value leaves the model's current type untouched. Only
    // an unknown name sets it to null.
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setType(WifiInterfaceType.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setType(null);
      }
    }
    model.setSsid(cursor.f0("ssid", ""));
    // Unlike the enum columns, a missing or NULL is_enabled resets the flag to false instead of
    // keeping the old value.
    index = cursor.getColumnIndex("is_enabled");
    if (index != -1 && !cursor.isNull(index)) {
      model.setEnabled(cursor.O0(index));
    } else {
      model.setEnabled(false);
    }
    index = cursor.getColumnIndex("beacon_type");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setBeaconType(WifiType.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setBeaconType(null);
      }
    }
    model.setSecurityKey(cursor.f0("security_key", ""));
    index = cursor.getColumnIndex("wps_mode");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setWpsMode(WpsMode.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setWpsMode(null);
      }
    }
    index = cursor.getColumnIndex("wps_state");
    if (index != -1 && !cursor.isNull(index)) {
      try {
        model.setWpsState(WpsStatus.valueOf(cursor.getString(index)));
      } catch (IllegalArgumentException e) {
        model.setWpsState(null);
      }
    }
    model.setTimestamp(cursor.L("wps_latime"));
  }

  // A model exists only if it has a positive id and a matching row is found.
  @Override
  public final boolean i(WifiAdapter model, i_2 databaseWrapper) {
    // The id check runs first. SQLite AUTOINCREMENT keys start at 1, so an id of 0 or less skips
    // the query and counts as not stored.
    return model.getId() > 0 && p_2.d().a(WifiAdapter.class).z(n(model)).l(databaseWrapper);
  }

  @Override
  public final Class<WifiAdapter> k() {
    return WifiAdapter.class;
  }

  // Condition matching the model's primary key.
  @Override
  public final m_2 n(WifiAdapter model) {
    m_2 clause = m_2.v();
    clause.t(id.d(model.getId()));
    return clause;
  }

  @Override
  public final String V() {
    return "INSERT INTO `WifiAdapters`(`id`,`mac_a`,`type`,`ssid`,`is_enabled`,`beacon_type`,`security_key`,`wps_mode`,`wps_state`,`wps_latime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String c0() {
    // The id is left out so that SQLite assigns it.
    return "INSERT INTO `WifiAdapters`(`mac_a`,`type`,`ssid`,`is_enabled`,`beacon_type`,`security_key`,`wps_mode`,`wps_state`,`wps_latime`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String i0() {
    return "UPDATE `WifiAdapters` SET `id`=?,`mac_a`=?,`type`=?,`ssid`=?,`is_enabled`=?,`beacon_type`=?,`security_key`=?,`wps_mode`=?,`wps_state`=?,`wps_latime`=? WHERE `id`=?";
  }

  @Override
  public final String Z() {
    return "DELETE FROM `WifiAdapters` WHERE `id`=?";
  }

  @Override
  public final String W() {
    // IF NOT EXISTS leaves an existing table as it is, so a column added here does not reach an
    // installed database through this statement.
    return "CREATE TABLE IF NOT EXISTS `WifiAdapters`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac_a` TEXT, `type` TEXT, `ssid` TEXT, `is_enabled` INTEGER, `beacon_type` TEXT, `security_key` TEXT, `wps_mode` TEXT, `wps_state` TEXT, `wps_latime` INTEGER)";
  }

  @Override
  public final WifiAdapter v() {
    return new WifiAdapter();
  }

  @Override
  public final F7.d_2<WifiAdapter> G() {
    return new F7.a_2<WifiAdapter>();
  }
}
