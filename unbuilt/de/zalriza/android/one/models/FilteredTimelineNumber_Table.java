/*
 * Maps FilteredTimelineNumber objects to a two-column `FilteredTimelineNumber` table whose primary
 * key is the pair of both columns, so a row is identified by its full content. It carries the SQL
 * text for create, insert, update and delete and passes macA and number to statement.f at
 * positions matching each string's placeholders. q builds a condition on both columns, which l
 * uses, and t fills a fresh object from w with values read by column name.
 */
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

public final class FilteredTimelineNumber_Table extends f_2<FilteredTimelineNumber> {
   public static final b_2<String> MAC_A = new b_2(FilteredTimelineNumber.class, "macA");
   public static final b_2<String> NUMBER = new b_2(FilteredTimelineNumber.class, "number");
   public static final a[] ALL_COLUMN_PROPERTIES;

   static {
      // The order macA, number matches the INSERT column list and the positions h uses.
      ALL_COLUMN_PROPERTIES = new a[]{MAC_A, NUMBER};
   }

   public FilteredTimelineNumber_Table(c_2 definition) {
      super(definition);
   }

   /**
    * With start 0 the values go to positions 1 and 2, the two placeholders of the INSERT string in
    * X.
    */
   @Override
   public final void h(g_2 statement, FilteredTimelineNumber number, int start) {
      statement.f(start + 1, number.macA);
      statement.f(start + 2, number.number);
   }

   // Binds all columns followed by the composite primary key for the WHERE clause of the update query.
   @Override
   public final void g(g_2 statement, FilteredTimelineNumber number) {
      // Example: with macA "m" and number "n" the four positions receive m, n, m, n, so the WHERE
      // part matches the row that already holds exactly those two values.
      statement.f(1, number.macA);
      statement.f(2, number.number);
      statement.f(3, number.macA);
      statement.f(4, number.number);
   }

   @Override
   public final boolean l(FilteredTimelineNumber number, i_2 wrapper) {
      return r.d().a(FilteredTimelineNumber.class).C(this.q(number)).i(wrapper);
   }

   @Override
   public final o q(FilteredTimelineNumber number) {
      o clause = o.E();
      clause.C(MAC_A.d(number.macA));
      // Both key columns are added to match the composite key in Y; with only macA the condition
      // could match several rows for the same MAC address.
      clause.C(NUMBER.d(number.number));
      return clause;
   }

   @Override
   public final void t(j_2 cursor, FilteredTimelineNumber number) {
      // Column names here must stay equal to those in Y and in the column handles above.
      number.macA = cursor.S("macA");
      number.number = cursor.S("number");
   }

   @Override
   public final FilteredTimelineNumber w() {
      return new FilteredTimelineNumber();
   }

   @Override
   public final a[] M() {
      return ALL_COLUMN_PROPERTIES;
   }

   @Override
   public final Class<FilteredTimelineNumber> n() {
      return FilteredTimelineNumber.class;
   }

   /**
    * Two values because the DELETE in b0 has two placeholders, one per key column.
    */
   @Override
   public final void a(g_2 statement, FilteredTimelineNumber number) {
      statement.f(1, number.macA);
      statement.f(2, number.number);
   }

   @Override
   public final String X() {
      return "INSERT INTO `FilteredTimelineNumber`(`macA`,`number`) VALUES (?,?)";
   }

   @Override
   public final String Y() {
      // One MAC address may appear in many rows, one for each distinct number.
      return "CREATE TABLE IF NOT EXISTS `FilteredTimelineNumber`(`macA` TEXT, `number` TEXT, PRIMARY KEY(`macA`, `number`))";
   }

   @Override
   public final String b0() {
      return "DELETE FROM `FilteredTimelineNumber` WHERE `macA`=? AND `number`=?";
   }

   @Override
   public final String c() {
      return "`FilteredTimelineNumber`";
   }

   @Override
   public final String k0() {
      return "UPDATE `FilteredTimelineNumber` SET `macA`=?,`number`=? WHERE `macA`=? AND `number`=?";
   }
}
