/*
 * Maps TimelineFilter objects to the TimelineFilter table, whose key mId is an autoincrement
 * integer held in the rowId field. Besides the full insert string, it has a second insert that
 * leaves mId out. y0 writes the id onto the model, O reads it back, and N names mId as the id
 * column. The binding methods fill statement positions in the column order of ALL_COLUMNS, with
 * booleans as 1 or 0. The cursor method reads them back and treats a missing or NULL is_enabled as
 * false.
 */
package de.zalriza.android.one.models;

import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;
import c.g.a.a.e.i.d_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

public final class TimelineFilter_Table extends f_2<TimelineFilter> {
  /**
   * The field rowId maps to the column mId, and filterType maps to filter_Type with that casing.
   */
  public static final b_2<Integer> rowId =
      new b_2<>(TimelineFilter.class, "mId");

  public static final b_2<Integer> filterType =
      new b_2<>(TimelineFilter.class, "filter_Type");

  public static final b_2<Boolean> enabled =
      new b_2<>(TimelineFilter.class, "is_enabled");

  public static final b_2<String> name =
      new b_2<>(TimelineFilter.class, "name");

  public static final b_2<String> macAddress =
      new b_2<>(TimelineFilter.class, "maca");

  public static final a[] ALL_COLUMNS = {rowId, filterType, enabled, name, macAddress};

  public TimelineFilter_Table(c_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void y0(TimelineFilter model, Number id) {
    // intValue narrows the number to int, so an id beyond int range keeps only its low 32 bits.
    model.rowId = id.intValue();
  }

  @Override
  public final Number O(TimelineFilter model) {
    return model.rowId;
  }

  @Override
  public final void a(g_2 wrapper,
                                     final TimelineFilter model) {
    // Passes the key rowId alone at position 1, matching the single placeholder of the DELETE
    // string.
    wrapper.d(1, model.rowId);
  }

  @Override
  public final void h(g_2 wrapper,
                                   final TimelineFilter model, int start) {
    // Skips rowId: with start 0, positions 1 to 4 line up with e0's insert, which omits mId and
    // leaves it to AUTOINCREMENT.
    wrapper.d(start + 1, model.filterType);
    wrapper.d(start + 2, model.enabled ? 1L : 0L);
    wrapper.f(start + 3, model.name);
    wrapper.f(start + 4, model.macAddress);
  }

  @Override
  public final void y(g_2 wrapper,
                                   final TimelineFilter model) {
    wrapper.d(1, model.rowId);
    // rowId at position 1, plus h with start 1 filling positions 2 to 5, gives the five
    // placeholders of X's insert, which includes mId.
    h(wrapper, model, 1);
  }

  @Override
  public final void g(g_2 wrapper,
                                   final TimelineFilter model) {
    // Six positions for the UPDATE string: the five SET values, then rowId again at 6 for WHERE
    // mId=?.
    wrapper.d(1, model.rowId);
    wrapper.d(2, model.filterType);
    wrapper.d(3, model.enabled ? 1L : 0L);
    wrapper.f(4, model.name);
    wrapper.f(5, model.macAddress);
    wrapper.d(6, model.rowId);
  }

  @Override
  public final boolean l(TimelineFilter model, i_2 wrapper) {
    // A rowId of 0 or less returns false without running the query; a new TimelineFilter has rowId
    // 0 because the int field defaults to 0.
    return model.rowId > 0 && r.d().a(TimelineFilter.class).C(q(model)).i(wrapper);
  }

  @Override
  public final o q(TimelineFilter model) {
    o clause = o.E();
    clause.C(rowId.d(model.rowId));
    return clause;
  }

  @Override
  public final void t(j_2 cursor,
            TimelineFilter model) {
    // mId, filter_Type and the two string columns are read straight by name; only is_enabled gets
    // the missing-or-NULL check that falls back to false.
    model.rowId = cursor.o("mId");
    model.filterType = cursor.o("filter_Type");

    int index_enabled = cursor.getColumnIndex("is_enabled");
    if (index_enabled != -1 && !cursor.isNull(index_enabled)) {
      model.enabled = cursor.f(index_enabled);
    } else {
      model.enabled = false;
    }

    model.name = cursor.S("name");
    model.macAddress = cursor.S("maca");
  }

  @Override
  public final TimelineFilter w() {
    return new TimelineFilter();
  }

  @Override
  public final a[] M() {
    return ALL_COLUMNS;
  }

  @Override
  public final String c() {
    return "`TimelineFilter`";
  }

  @Override
  public final String k0() {
    return "UPDATE `TimelineFilter` SET `mId`=?,`filter_Type`=?,`is_enabled`=?,`name`=?,`maca`=? WHERE `mId`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `TimelineFilter` WHERE `mId`=?";
  }

  @Override
  public final String X() {
    return "INSERT INTO `TimelineFilter`(`mId`,`filter_Type`,`is_enabled`,`name`,`maca`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String Y() {
    // AUTOINCREMENT on mId means the database assigns ids to rows inserted without one.
    return "CREATE TABLE IF NOT EXISTS `TimelineFilter`(`mId` INTEGER PRIMARY KEY AUTOINCREMENT, `filter_Type` INTEGER, `is_enabled` INTEGER, `name` TEXT, `maca` TEXT)";
  }

  @Override
  public final String e0() {
    // Four placeholders and no mId, matching h with start 0.
    return "INSERT INTO `TimelineFilter`(`filter_Type`,`is_enabled`,`name`,`maca`) VALUES (?,?,?,?)";
  }

  @Override
  public final String N() {
    return "mId";
  }

  @Override
  public final Class<TimelineFilter> n() {
    return TimelineFilter.class;
  }

  @Override
  public final d_2<TimelineFilter> H() {
    return new c.g.a.a.e.i.a<>();
  }
}
