/*
 * Maps HomeDevice models to rows of the HomeDevice table and back. The static properties name the
 * 27 columns, the binding methods put model values into statement positions in the placeholder
 * order of the SQL strings at the end, and t fills a model from a cursor row by column name. The
 * key is the auto-incremented mId, the only value q puts into its clause and the one l requires
 * above zero. Primitive flags are stored as 1 or 0, enum states as their constant names, and
 * is_request_client goes through the Boolean converter the constructor takes from the holder, the
 * only state an instance keeps.
 */
package de.zalriza.android.one.database.models;

import ba.g_2;
import ba.i_2;
import ba.j_2;

import com.raizlabs.android.dbflow.config.FlowManager;

import q9.h_2;

import u9.n_2;
import u9.q_2;

import v9.a_2;
import v9.b_2;
import v9.c_2;
import v9.d_2;

import z9.f_2;

@SuppressWarnings("unchecked")
public final class HomeDevice_Table extends f_2<HomeDevice> {

  /**
   * Key column; the model keeps it as an int through getId and setId.
   */
  public static final b_2<Integer> ID = new b_2(HomeDevice.class, "mId");

  public static final b_2<String> INTERFACE_TYPE = new b_2(HomeDevice.class, "interface_type");

  public static final b_2<Boolean> ACTIVE = new b_2(HomeDevice.class, "active");

  public static final b_2<String> NAME = new b_2(HomeDevice.class, "name");

  public static final b_2<String> FRIENDLY_NAME = new b_2(HomeDevice.class, "friendly_name");

  public static final b_2<String> MODEL_NAME = new b_2(HomeDevice.class, "model_name");

  public static final b_2<Boolean> UPDATE_AVAILABLE = new b_2(HomeDevice.class, "update_available");

  public static final b_2<Integer> UPDATE_SUCCESSFUL = new b_2(HomeDevice.class, "update_successful");

  public static final b_2<String> UPDATE_SUCCESSFUL_STRING = new b_2(HomeDevice.class, "update_successful_string");

  public static final b_2<String> MAC_ADDRESS = new b_2(HomeDevice.class, "mac_address");

  public static final b_2<String> IP_ADDRESS = new b_2(HomeDevice.class, "ip_address");

  public static final b_2<String> UPDATE_INFO = new b_2(HomeDevice.class, "update_info");

  public static final b_2<String> UPDATE_INFO_URL = new b_2(HomeDevice.class, "update_info_url");

  public static final b_2<String> SERVICE_URL = new b_2(HomeDevice.class, "service_url");

  public static final b_2<Long> SPEED = new b_2(HomeDevice.class, "speed");

  public static final b_2<Long> PORT = new b_2(HomeDevice.class, "port");

  public static final b_2<Boolean> IS_DECT_DEVICE = new b_2(HomeDevice.class, "is_dect_device");

  /**
   * Column maca holds the model's secondaryMac field, in both d and t.
   */
  public static final b_2<String> MACA = new b_2(HomeDevice.class, "maca");

  public static final b_2<Boolean> IS_GUEST = new b_2(HomeDevice.class, "is_guest");

  public static final b_2<Boolean> IS_MESHED = new b_2(HomeDevice.class, "is_meshed");

  public static final b_2<String> FIRMWARE_VERSION = new b_2(HomeDevice.class, "firmware_version");

  public static final d_2<String, HomeDevice.WANAccessState> WAN_PROFILE_LOCK = new d_2(HomeDevice.class, "wan_profile_lock");

  public static final b_2<Boolean> WAN_DEVICE_LOCK = new b_2(HomeDevice.class, "wan_device_lock");

  /**
   * The has_vpn_connection column is written from isRestricted and read back through
   * setRestricted.
   */
  public static final b_2<Boolean> HAS_VPN_CONNECTION = new b_2(HomeDevice.class, "has_vpn_connection");

  public static final d_2<String, HomeDevice.InternetDeviceRealtimePriorityState> REALTIME_PRIORITY = new d_2(HomeDevice.class, "realtime_priority");

  public static final d_2<String, HomeDevice.IsMeshableState> IS_MESHABLE = new d_2(HomeDevice.class, "is_meshable");

  /**
   * Its callback casts the table FlowManager hands back to HomeDevice_Table to reach
   * booleanConverter, so that table must be a HomeDevice_Table or the cast throws
   * ClassCastException.
   */
  public static final c_2<Integer, Boolean> IS_REQUEST_CLIENT = new c_2<Integer, Boolean>(HomeDevice.class, "is_request_client", true,
      new c_2.a_2() {
        @Override
        public h_2 a(Class<?> table) {
          return ((HomeDevice_Table)FlowManager.g(table)).booleanConverter;
        }
      });

  /**
   * Listed in the same order as the columns of the CREATE text in Y.
   */
  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{ID,INTERFACE_TYPE,ACTIVE,NAME,FRIENDLY_NAME,MODEL_NAME,UPDATE_AVAILABLE,UPDATE_SUCCESSFUL,UPDATE_SUCCESSFUL_STRING,MAC_ADDRESS,IP_ADDRESS,UPDATE_INFO,UPDATE_INFO_URL,SERVICE_URL,SPEED,PORT,IS_DECT_DEVICE,MACA,IS_GUEST,IS_MESHED,FIRMWARE_VERSION,WAN_PROFILE_LOCK,WAN_DEVICE_LOCK,HAS_VPN_CONNECTION,REALTIME_PRIORITY,IS_MESHABLE,IS_REQUEST_CLIENT};

  private final q9.c_2 booleanConverter;

  @Override
  public final Class<HomeDevice> n() {
    return HomeDevice.class;
  }

  @Override
  public final String b() {
    return "`HomeDevice`";
  }

  public HomeDevice_Table(com.raizlabs.android.dbflow.config.d_2 holder, com.raizlabs.android.dbflow.config.c_2 databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for Boolean is cast to q9.c_2; a converter of any other type makes
    // the constructor throw ClassCastException.
    booleanConverter = (q9.c_2)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final void e(g_2 statement, HomeDevice model) {
    // Binds only the id at position 1, the single placeholder of the DELETE text in b0.
    statement.d(1, model.getId());
  }

  /**
   * Binds the 26 non-key columns at start+1 to start+26 in the column order of e0, leaving the id
   * to the caller; start 0 fills e0 directly, and y passes 1 so the values follow the id.
   */
  @Override
  public final void d(g_2 statement, HomeDevice model, int start) {
    statement.f(1 + start,  model.interfaceType);
    // Flags go in as 1 or 0; t reads a NULL or absent flag column back as false.
    statement.d(2 + start,  model.active ? 1L : 0L);
    statement.f(3 + start,  model.name);
    statement.f(4 + start,  model.friendlyName);
    statement.f(5 + start,  model.modelName);
    statement.d(6 + start,  model.isUpdateAvailable() ? 1L : 0L);
    statement.d(7 + start,  model.getUpdateStatus());
    statement.f(8 + start,  model.getUpdateSuccessfulString());
    statement.f(9 + start,  model.macAddress);
    statement.f(10 + start, model.ipAddress);
    statement.f(11 + start, model.getUpdateInfo());
    statement.f(12 + start, model.getUpdateInfoUrl());
    statement.f(13 + start, model.serviceUrl);
    statement.d(14 + start,  model.speed);
    statement.d(15 + start,  model.getPort());
    statement.d(16 + start,  model.isDectDevice ? 1L : 0L);
    statement.f(17 + start, model.secondaryMac);
    statement.d(18 + start,  model.isGuest ? 1L : 0L);
    statement.d(19 + start,  model.isMeshed() ? 1L : 0L);
    statement.f(20 + start, model.firmwareVersion);
    // A null state is passed as null, and t turns a NULL column into GRANTED, so a null lock comes
    // back as GRANTED after a save and reload; the two states below behave the same way with
    // UNKNOWN.
    statement.f(21 + start, model.getWanProfileLock()!= null? model.getWanProfileLock().name():null);
    statement.d(22 + start,  model.isWanDeviceLock() ? 1L : 0L);
    statement.d(23 + start,  model.isRestricted() ? 1L : 0L);

    statement.f(24 + start, model.getRealtimePriorityState()!= null? model.getRealtimePriorityState().name(): null);
    statement.f(25 + start, model.getMeshableState()!= null? model.getMeshableState().name():null);

    // isRequestDevice is a Boolean object: null is passed on as null without calling the
    // converter, and any other value is passed as the converter's result.
    Boolean outisRequestClient = model.isRequestDevice;
    statement.g(26 + start, outisRequestClient != null ? booleanConverter.a(outisRequestClient) : null);
  }

  /**
   * Binds the id at 1 and the other columns at 2 to 27 through d, matching the 27 placeholders of
   * X, where mId comes first; for example is_request_client lands at 26 + 1 = 27.
   */
  @Override
  public final void y(g_2 statement, HomeDevice model) {
    statement.d(1, model.getId());
    d(statement, model, 1);
  }

  /**
   * Fills k0's 28 placeholders: positions 1 to 27 are the SET values in column order, the same
   * sequence as d shifted by one, and 28 is the id for the WHERE.
   */
  @Override
  public final void f(g_2 statement, HomeDevice model) {
    statement.d(1, model.getId());
    statement.f(2,  model.interfaceType);
    statement.d(3,  model.active ? 1L : 0L);
    statement.f(4,  model.name);
    statement.f(5,  model.friendlyName);
    statement.f(6,  model.modelName);
    statement.d(7,  model.isUpdateAvailable() ? 1L : 0L);
    statement.d(8,  model.getUpdateStatus());
    statement.f(9,  model.getUpdateSuccessfulString());
    statement.f(10, model.macAddress);
    statement.f(11, model.ipAddress);
    statement.f(12, model.getUpdateInfo());
    statement.f(13, model.getUpdateInfoUrl());
    statement.f(14, model.serviceUrl);
    statement.d(15,  model.speed);
    statement.d(16,  model.getPort());
    statement.d(17,  model.isDectDevice ? 1L : 0L);
    statement.f(18, model.secondaryMac);
    statement.d(19,  model.isGuest ? 1L : 0L);
    statement.d(20,  model.isMeshed() ? 1L : 0L);
    statement.f(21, model.firmwareVersion);
    statement.f(22, model.getWanProfileLock() != null ? model.getWanProfileLock().name() : null);
    statement.d(23,  model.isWanDeviceLock() ? 1L : 0L);
    statement.d(24,  model.isRestricted() ? 1L : 0L);

    statement.f(25, model.getRealtimePriorityState()!= null? model.getRealtimePriorityState().name(): null);
    statement.f(26, model.getMeshableState()!= null? model.getMeshableState().name():null);

    Boolean outisRequestClient = model.isRequestDevice;
    statement.g(27, outisRequestClient != null ? booleanConverter.a(outisRequestClient) : null);

    // The id is both set and matched, so the update rewrites the row in place without changing its
    // key.
    statement.d(28, model.getId());
  }

  @Override
  public final boolean l(HomeDevice model, i_2 wrapper) {
    // An id of 0 or below returns false at once, so the query chain is never built for such a
    // model; otherwise q's mId clause decides the result.
    return model.getId() > 0 && q_2.d()
    .a(HomeDevice.class).B(q(model)).i(wrapper);
  }

  /**
   * Plain text and number columns are read by name; each flag and enum column first looks up its
   * index, and an index of -1 is handled like a NULL value.
   */
  @Override
  public final void t(j_2 cursor, HomeDevice model) {
    model.setId(cursor.g("mId"));
    model.interfaceType = cursor.K("interface_type");
    // An absent or NULL active column leaves the model false rather than failing, so rows from a
    // table without the column still load.
    int columnIndex1 = cursor.getColumnIndex("active");
    if (columnIndex1 != -1 && !cursor.isNull(columnIndex1))
    {
      model.active = cursor.c(columnIndex1);
    }
    else
    {
      model.active = false;
    }
    model.name = cursor.K("name");
    model.friendlyName = cursor.K("friendly_name");
    model.modelName = cursor.K("model_name");
    int columnIndex5 = cursor.getColumnIndex("update_available");
    if (columnIndex5 != -1 && !cursor.isNull(columnIndex5))
    {
      model.setUpdateAvailable(cursor.c(columnIndex5));
    }
    else
    {
      model.setUpdateAvailable(false);
    }
    model.setUpdateStatus(cursor.g("update_successful"));
    model.setUpdateSuccessfulString(cursor.K("update_successful_string"));
    model.macAddress = cursor.K("mac_address");
    model.ipAddress = cursor.K("ip_address");
    model.setUpdateInfo(cursor.K("update_info"));
    model.setUpdateInfoUrl(cursor.K("update_info_url"));
    model.serviceUrl = cursor.K("service_url");
    model.speed = cursor.A("speed");
    model.setPort(cursor.A("port"));
    int columnIndex14 = cursor.getColumnIndex("is_dect_device");
    if (columnIndex14 != -1 && !cursor.isNull(columnIndex14))
    {
      model.isDectDevice = cursor.c(columnIndex14);
    }
    else
    {
      model.isDectDevice = false;
    }
    model.secondaryMac = cursor.K("maca");
    int columnIndex16 = cursor.getColumnIndex("is_guest");
    if (columnIndex16 != -1 && !cursor.isNull(columnIndex16))
    {
      model.isGuest = cursor.c(columnIndex16);
    }
    else
    {
      model.isGuest = false;
    }
    int columnIndex17 = cursor.getColumnIndex("is_meshed");
    if (columnIndex17 != -1 && !cursor.isNull(columnIndex17))
    {
      model.setMeshed(cursor.c(columnIndex17));
    }
    else
    {
      model.setMeshed(false);
    }
    model.firmwareVersion = cursor.K("firmware_version");
    int columnIndex19 = cursor.getColumnIndex("wan_profile_lock");
    // An unknown stored name makes valueOf throw, and the catch leaves the state null. An absent
    // or NULL column sets the state a new model starts with (GRANTED here, UNKNOWN for
    // realtime_priority and is_meshable), so a reloaded model matches a freshly loaded one.
    if (columnIndex19 != -1 && !cursor.isNull(columnIndex19))
    {
      try {
        model.setWanProfileLock(HomeDevice.WANAccessState.valueOf(cursor.getString(columnIndex19)));
      }catch (IllegalArgumentException wanAccessStateException) {
        model.setWanProfileLock(null);
      }
    }
    else
    {
      model.setWanProfileLock(HomeDevice.WANAccessState.GRANTED);
    }


    int columnIndex20 = cursor.getColumnIndex("wan_device_lock");
    if (columnIndex20 != -1 && !cursor.isNull(columnIndex20))
    {
      model.setWanDeviceLock(cursor.c(columnIndex20));
    }
    else
    {
      model.setWanDeviceLock(false);
    }

    int columnIndex21 = cursor.getColumnIndex("has_vpn_connection");
    if (columnIndex21 != -1 && !cursor.isNull(columnIndex21))
    {
      model.setRestricted(cursor.c(columnIndex21));
    }
    else
    {
      model.setRestricted(false);
    }

    int columnIndex22 = cursor.getColumnIndex("realtime_priority");
    if (columnIndex22 != -1 && !cursor.isNull(columnIndex22))
    {
      try {
        model.setRealtimePriorityState(HomeDevice.InternetDeviceRealtimePriorityState.valueOf(cursor.getString(columnIndex22)));
      }catch (IllegalArgumentException iDRealtimePriorityException) {
        model.setRealtimePriorityState(null);
      }
    }
    else
    {
      model.setRealtimePriorityState(HomeDevice.InternetDeviceRealtimePriorityState.UNKNOWN);
    }

    int columnIndex23 = cursor.getColumnIndex("is_meshable");
    if (columnIndex23 != -1 && !cursor.isNull(columnIndex23))
    {
      try {
        model.setMeshableState(HomeDevice.IsMeshableState.valueOf(cursor.getString(columnIndex23)));
      }catch (IllegalArgumentException isMeshableStateException) {
        model.setMeshableState(null);
      }
    }
    else
    {
      model.setMeshableState(HomeDevice.IsMeshableState.UNKNOWN);
    }

    int columnIndex24 = cursor.getColumnIndex("is_request_client");
    if (columnIndex24 != -1 && !cursor.isNull(columnIndex24))
    {
      // A stored integer goes through the converter into a Boolean; an absent or NULL column
      // passes null to the converter, so the result for those rows is whatever the converter
      // returns for null.
      model.isRequestDevice = booleanConverter.c(cursor.getInt(columnIndex24));
    }
    else
    {
      model.isRequestDevice = booleanConverter.c(null);
    }
  }

  @Override
  public final y9.d_2<HomeDevice> H() {
    return new y9.a_2<>();
  }

  @Override
  public final HomeDevice w() {
    // t assigns all 27 mapped columns, so a model made here and then passed to t keeps none of its
    // constructor defaults for those fields.
    return new HomeDevice();
  }

  @Override
  public final Number O(HomeDevice model) {
    // Returns the key as a Number boxed from the int id.
    return model.getId();
  }

  @Override
  public final void z0(HomeDevice model, Number id) {
    // Narrows the Number with intValue, so a long above Integer.MAX_VALUE wraps: 2147483648
    // becomes -2147483648.
    model.setId(id.intValue());
  }

  @Override
  public final n_2 q(HomeDevice model) {
    n_2 clause = n_2.H();
    // Only the id goes into the clause, so two models with the same id match the same row whatever
    // their other fields.
    clause.F(ID.a(model.getId()));
    return clause;
  }
  @Override
  public final a_2[] M() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String N() {
    // Names the auto-incremented key column declared in Y.
    return "mId";
  }

  @Override
  public final String Y() {
    // IF NOT EXISTS leaves an existing table unchanged, so a table created with fewer columns
    // keeps them; the index checks in t let such rows load with defaults.
    return "CREATE TABLE IF NOT EXISTS `HomeDevice`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `interface_type` TEXT, `active` INTEGER, `name` TEXT, `friendly_name` TEXT, `model_name` TEXT, `update_available` INTEGER, `update_successful` INTEGER, `update_successful_string` TEXT, `mac_address` TEXT, `ip_address` TEXT, `update_info` TEXT, `update_info_url` TEXT, `service_url` TEXT, `speed` INTEGER, `port` INTEGER, `is_dect_device` INTEGER, `maca` TEXT, `is_guest` INTEGER, `is_meshed` INTEGER, `firmware_version` TEXT, `wan_profile_lock` TEXT, `wan_device_lock` INTEGER, `has_vpn_connection` INTEGER, `realtime_priority` TEXT, `is_meshable` TEXT, `is_request_client` INTEGER)";
  }

  @Override
  public final String k0() {
    return "UPDATE `HomeDevice` SET `mId`=?,`interface_type`=?,`active`=?,`name`=?,`friendly_name`=?,`model_name`=?,`update_available`=?,`update_successful`=?,`update_successful_string`=?,`mac_address`=?,`ip_address`=?,`update_info`=?,`update_info_url`=?,`service_url`=?,`speed`=?,`port`=?,`is_dect_device`=?,`maca`=?,`is_guest`=?,`is_meshed`=?,`firmware_version`=?,`wan_profile_lock`=?,`wan_device_lock`=?,`has_vpn_connection`=?,`realtime_priority`=?,`is_meshable`=?,`is_request_client`=? WHERE `mId`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `HomeDevice` WHERE `mId`=?";
  }

  @Override
  public final String e0() {
    // Leaves mId out so SQLite assigns it through AUTOINCREMENT; its 26 placeholders take d's
    // bindings with start 0.
    return "INSERT INTO `HomeDevice`(`interface_type`,`active`,`name`,`friendly_name`,`model_name`,`update_available`,`update_successful`,`update_successful_string`,`mac_address`,`ip_address`,`update_info`,`update_info_url`,`service_url`,`speed`,`port`,`is_dect_device`,`maca`,`is_guest`,`is_meshed`,`firmware_version`,`wan_profile_lock`,`wan_device_lock`,`has_vpn_connection`,`realtime_priority`,`is_meshable`,`is_request_client`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String X() {
    // Includes mId, giving 27 placeholders for y's bindings.
    return "INSERT INTO `HomeDevice`(`mId`,`interface_type`,`active`,`name`,`friendly_name`,`model_name`,`update_available`,`update_successful`,`update_successful_string`,`mac_address`,`ip_address`,`update_info`,`update_info_url`,`service_url`,`speed`,`port`,`is_dect_device`,`maca`,`is_guest`,`is_meshed`,`firmware_version`,`wan_profile_lock`,`wan_device_lock`,`has_vpn_connection`,`realtime_priority`,`is_meshable`,`is_request_client`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
