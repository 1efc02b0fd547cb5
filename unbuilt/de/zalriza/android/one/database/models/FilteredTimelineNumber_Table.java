/*
 * Maps FilteredTimelineNumber objects to a two-column table whose primary key is the pair of macA
 * and number, reading and setting the model's fields directly. Every binding method and q's clause
 * use both columns, since neither alone is the key. Binding positions follow the placeholder order
 * of the SQL strings at the end.
 */
package de.zalriza.android.one.database.models;

import ba.g_2;
import ba.i_2;
import ba.j_2;

import com.raizlabs.android.dbflow.config.c_2;

import u9.n_2;
import u9.q_2;

import v9.a_2;
import v9.b_2;

import z9.f_2;

public final class FilteredTimelineNumber_Table extends f_2<FilteredTimelineNumber> {

  public static final b_2<String> MAC_A = new b_2(FilteredTimelineNumber.class, "macA");

  public static final b_2<String> NUMBER = new b_2(FilteredTimelineNumber.class, "number");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{MAC_A,NUMBER};

  @Override
  public final Class<FilteredTimelineNumber> n() {
    return FilteredTimelineNumber.class;
  }

  @Override
  public final String b() {
    return "`FilteredTimelineNumber`";
  }

  public FilteredTimelineNumber_Table(c_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final FilteredTimelineNumber w() {
    return new FilteredTimelineNumber();
  }

  @Override
  public final void e(g_2 statement, FilteredTimelineNumber model) {
    // Binds both key columns at 1 and 2, matching the DELETE text in b0.
    statement.f(1,  model.macAddress);
    statement.f(2, model.number);
  }

  @Override
  public final void d(g_2 statement, FilteredTimelineNumber model, int start) {
    statement.f(1 + start,  model.macAddress);
    statement.f(2 + start, model.number);
  }

  @Override
  public final void f(g_2 statement, FilteredTimelineNumber model) {
    // Positions 1 and 2 are k0's SET values and 3 and 4 its WHERE, bound from the same fields, so
    // an update never changes the key.
    statement.f(1,  model.macAddress);
    statement.f(2, model.number);
    statement.f(3,  model.macAddress);
    statement.f(4, model.number);
  }

  @Override
  public final boolean l(FilteredTimelineNumber model, i_2 wrapper) {
    return q_2.d()
    .a(FilteredTimelineNumber.class).B(q(model)).i(wrapper);
  }

  @Override
  public final void t(j_2 cursor, FilteredTimelineNumber model) {
    model.macAddress = cursor.K("macA");
    model.number = cursor.K("number");
  }

  @Override
  public final n_2 q(FilteredTimelineNumber model) {
    n_2 clause = n_2.H();
    clause.F(MAC_A.a(model.macAddress));
    // Both key columns go into the clause, so two objects match the same row only when address and
    // number are both equal.
    clause.F(NUMBER.a(model.number));
    return clause;
  }

  @Override
  public final a_2[] M() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String Y() {
    // An insert through X that repeats an existing macA and number pair violates this primary key.
    return "CREATE TABLE IF NOT EXISTS `FilteredTimelineNumber`(`macA` TEXT, `number` TEXT, PRIMARY KEY(`macA`, `number`))";
  }

  @Override
  public final String k0() {
    return "UPDATE `FilteredTimelineNumber` SET `macA`=?,`number`=? WHERE `macA`=? AND `number`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `FilteredTimelineNumber` WHERE `macA`=? AND `number`=?";
  }

  @Override
  public final String X() {
    return "INSERT INTO `FilteredTimelineNumber`(`macA`,`number`) VALUES (?,?)";
  }
}
