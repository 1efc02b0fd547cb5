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

/**
 * Maps PhoneNumber objects to the `PhoneNumber` table keyed by the text column mId, producing each
 * statement's SQL and binding or reading the seven fields. The shared column order is mId, maca,
 * number, type, name, is_enabled, notify. The CREATE, INSERT and UPDATE strings must stay aligned
 * with the binders h and g and the reader t. The two flags are stored as INTEGER 1 or 0.
 */
public final class PhoneNumber_Table extends f_2<PhoneNumber> {
  public static final b_2<String> mIdColumn = new b_2<>(PhoneNumber.class, "mId");
  
  public static final b_2<String> macAColumn = new b_2<>(PhoneNumber.class, "maca");
  
  public static final b_2<String> numberColumn = new b_2<>(PhoneNumber.class, "number");
  
  public static final b_2<String> typeColumn = new b_2<>(PhoneNumber.class, "type");
  
  public static final b_2<String> nameColumn = new b_2<>(PhoneNumber.class, "name");
  
  /**
   * The is_enabled column carries the model's visibleInTimeline flag, not a field of that name.
   */
  public static final b_2<Boolean> isEnabledColumn = new b_2<>(PhoneNumber.class, "is_enabled");
  
  public static final b_2<Boolean> notifyColumn = new b_2<>(PhoneNumber.class, "notify");
  
  public static final a[] allColumns = new a[] { mIdColumn, macAColumn, numberColumn, typeColumn, nameColumn, isEnabledColumn, notifyColumn };
  
  public PhoneNumber_Table(c_2 database) {
    super(database);
  }
  
  @Override
  public final void a(g_2 statement, PhoneNumber phoneNumber) {
    // Only mId is bound, filling the single placeholder of the DELETE statement in b0.
    statement.f(1, phoneNumber.mId);
  }
  
  @Override
  public final String Y() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`mId` TEXT, ");
    stringBuilder.append("`maca` TEXT, ");
    stringBuilder.append("`number` TEXT, ");
    stringBuilder.append("`type` TEXT, ");
    stringBuilder.append("`name` TEXT, ");
    stringBuilder.append("`is_enabled` INTEGER, ");
    stringBuilder.append("`notify` INTEGER, ");
    stringBuilder.append("PRIMARY KEY(`mId`))");
    return stringBuilder.toString();
  }
  
  @Override
  public final void h(g_2 statement, PhoneNumber phoneNumber, int index) {
    // Values go to offset plus 1 through plus 7. With index 0 they fill positions 1 to 7 in the
    // order of the INSERT column list from X.
    statement.f(index + 1, phoneNumber.mId);
    statement.f(index + 2, phoneNumber.macA);
    statement.f(index + 3, phoneNumber.number);
    statement.f(index + 4, phoneNumber.type);
    statement.f(index + 5, phoneNumber.name);
    // Each flag is written as 1 for true and 0 for false.
    statement.d(index + 6, phoneNumber.visibleInTimeline ? 1L : 0L);
    statement.d(index + 7, phoneNumber.notify ? 1L : 0L);
  }
  
  @Override
  public final String b0() {
    return "DELETE FROM `PhoneNumber` WHERE `mId`=?";
  }
  
  @Override
  public final String c() {
    return "`PhoneNumber`";
  }
  
  @Override
  public final void g(g_2 statement, PhoneNumber phoneNumber) {
    statement.f(1, phoneNumber.mId);
    statement.f(2, phoneNumber.macA);
    statement.f(3, phoneNumber.number);
    statement.f(4, phoneNumber.type);
    statement.f(5, phoneNumber.name);
    statement.d(6, phoneNumber.visibleInTimeline ? 1L : 0L);
    statement.d(7, phoneNumber.notify ? 1L : 0L);
    // Position 8 is the WHERE placeholder of the UPDATE in k0, so the row is found by the mId
    // being saved.
    statement.f(8, phoneNumber.mId);
  }
  
  @Override
  public final String k0() {
    return "UPDATE `PhoneNumber` SET `mId`=?,`maca`=?,`number`=?,`type`=?,`name`=?,`is_enabled`=?,`notify`=? WHERE `mId`=?";
  }
  
  @Override
  public final boolean l(PhoneNumber phoneNumber, i_2 wrapper) {
    return r.d().a(PhoneNumber.class).C(q(phoneNumber)).i(wrapper);
  }
  
  @Override
  public final o q(PhoneNumber phoneNumber) {
    o conditionGroup = o.E();
    // Rows are identified by mId alone, and l builds its query for PhoneNumber from this single
    // condition.
    conditionGroup.C(mIdColumn.d(phoneNumber.mId));
    return conditionGroup;
  }
  
  @Override
  public final void t(j_2 cursor, PhoneNumber phoneNumber) {
    phoneNumber.mId = cursor.S("mId");
    phoneNumber.macA = cursor.S("maca");
    phoneNumber.number = cursor.S("number");
    phoneNumber.type = cursor.S("type");
    phoneNumber.name = cursor.S("name");
    // A missing or NULL is_enabled column gives false, unlike the model's default of true.
    int i = cursor.getColumnIndex("is_enabled");
    if (i != -1 && !cursor.isNull(i)) {
      phoneNumber.visibleInTimeline = cursor.f(i);
    } else {
      phoneNumber.visibleInTimeline = false;
    } 
    i = cursor.getColumnIndex("notify");
    // The notify flag follows the same rule, so a NULL notify value reads back as false.
    if (i != -1 && !cursor.isNull(i)) {
      phoneNumber.notify = cursor.f(i);
    } else {
      phoneNumber.notify = false;
    } 
  }
  
  @Override
  public final PhoneNumber w() {
    // A fresh instance starts with both flags true, but t overwrites them from the cursor.
    return new PhoneNumber();
  }
  
  @Override
  public final a[] M() {
    return allColumns;
  }
  
  @Override
  public final Class<PhoneNumber> n() {
    return PhoneNumber.class;
  }
  
  @Override
  public final String X() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("INSERT INTO ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`mId`,");
    stringBuilder.append("`maca`,");
    stringBuilder.append("`number`,");
    stringBuilder.append("`type`,");
    stringBuilder.append("`name`,");
    stringBuilder.append("`is_enabled`,");
    stringBuilder.append("`notify`) VALUES (");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?,");
    stringBuilder.append("?)");
    return stringBuilder.toString();
  }
}
