package de.zalriza.android.one.database.models;

import B7.m_2;
import B7.p_2;

import C7.a_2;
import C7.b_2;

import G7.f_2;

import I7.g_2;
import I7.i_2;
import I7.j_2;

import com.raizlabs.android.dbflow.config.c_2;

/**
 * Adapter for the Tams table, keyed by tam_index and mac_a together. The same index can therefore
 * appear once under each different mac_a.
 */
public final class Tam_Table extends f_2<Tam> {
   public static final b_2<Integer> tamIndexColumn;
   public static final b_2<String> nameColumn;
   public static final b_2<String> macAColumn;
   public static final b_2<Boolean> displayColumn;
   public static final b_2<Boolean> enabledColumn;
   public static final b_2<Long> capacityColumn;
   public static final b_2<Long> updatedAtColumn;
   public static final a_2[] allProperties;

   public Tam_Table(c_2 holder) {
      super(holder);
   }

   @Override
   public final boolean i(Tam model, i_2 wrapper) {
      return p_2.d().a(Tam.class).z(this.n(model)).l(wrapper);
   }

   /**
    * Both key parts go into the clause. Matching on the index alone could hit rows belonging to
    * another mac_a.
    */
   @Override
   public final m_2 n(Tam model) {
      m_2 clause = m_2.v();
      clause.t(tamIndexColumn.d(model.getIndex()));
      clause.t(macAColumn.d(model.getMacAddress()));
      return clause;
   }

   /**
    * Missing name and mac_a fall back to "". The display and enabled columns read as false when
    * absent or NULL.
    */
   @Override
   public final void s(j_2 cursor, Tam model) {
      model.setIndex(cursor.j("tam_index"));
      model.setName(cursor.f0("name", ""));
      model.setMacA(cursor.f0("mac_a", ""));
      int columnIndex = cursor.getColumnIndex("display");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setDisplay(cursor.O0(columnIndex));
      } else {
         model.setDisplay(false);
      }

      columnIndex = cursor.getColumnIndex("enabled");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         model.setActive(cursor.O0(columnIndex));
      } else {
         model.setActive(false);
      }

      model.setCapacity(cursor.L("capacity"));
      model.setUpdatedAt(cursor.L("updated_at"));
   }

   @Override
   public final Tam v() {
      return new Tam();
   }

   @Override
   public final String V() {
      return "INSERT INTO `Tams`(`tam_index`,`name`,`mac_a`,`display`,`enabled`,`capacity`,`updated_at`) VALUES (?,?,?,?,?,?,?)";
   }

   /**
    * Composite primary key, so inserting the same (tam_index, mac_a) pair twice conflicts.
    */
   @Override
   public final String W() {
      return "CREATE TABLE IF NOT EXISTS `Tams`(`tam_index` INTEGER, `name` TEXT, `mac_a` TEXT, `display` INTEGER, `enabled` INTEGER, `capacity` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`tam_index`, `mac_a`))";
   }

   @Override
   public final String Z() {
      return "DELETE FROM `Tams` WHERE `tam_index`=? AND `mac_a`=?";
   }

   @Override
   public final String d() {
      return "`Tams`";
   }

   @Override
   public final String i0() {
      return "UPDATE `Tams` SET `tam_index`=?,`name`=?,`mac_a`=?,`display`=?,`enabled`=?,`capacity`=?,`updated_at`=? WHERE `tam_index`=? AND `mac_a`=?";
   }

   @Override
   public final Class<Tam> k() {
      return Tam.class;
   }

   /**
    * Binds both key parts for the DELETE. A null MAC is bound as "", the same value a and b store,
    * so the row still matches.
    */
   @Override
   public final void e(g_2 statement, Tam model) {
      statement.f(1, model.getIndex());
      if(model.getMacAddress() != null) {
         statement.s(2, model.getMacAddress());
      } else {
         statement.s(2, "");
      }

   }

   /**
    * Binds the 7 INSERT values from start+1, so start 0 gives 1 to 7. A null name or MAC is stored
    * as "".
    */
   @Override
   public final void a(g_2 statement, Tam model, int start) {
      statement.f(start + 1, model.getIndex());
      if(model.getName() != null) {
         statement.s(start + 2, model.getName());
      } else {
         statement.s(start + 2, "");
      }

      if(model.getMacAddress() != null) {
         statement.s(start + 3, model.getMacAddress());
      } else {
         statement.s(start + 3, "");
      }

      statement.f(start + 4, model.isRecording()?1L:0L);
      statement.f(start + 5, model.isEnabled()?1L:0L);
      statement.f(start + 6, model.getSequence());
      statement.f(start + 7, model.getUpdatedAt());
   }

   /**
    * Binds 9 UPDATE parameters: the 7 columns, then tam_index at 8 and mac_a at 9 for the WHERE
    * clause, with "" standing in for a null MAC in both places.
    */
   @Override
   public final void b(g_2 statement, Tam model) {
      statement.f(1, model.getIndex());
      if(model.getName() != null) {
         statement.s(2, model.getName());
      } else {
         statement.s(2, "");
      }

      if(model.getMacAddress() != null) {
         statement.s(3, model.getMacAddress());
      } else {
         statement.s(3, "");
      }

      statement.f(4, model.isRecording()?1L:0L);
      statement.f(5, model.isEnabled()?1L:0L);
      statement.f(6, model.getSequence());
      statement.f(7, model.getUpdatedAt());
      statement.f(8, model.getIndex());
      if(model.getMacAddress() != null) {
         statement.s(9, model.getMacAddress());
      } else {
         statement.s(9, "");
      }

   }

   static {
      tamIndexColumn = new b_2(Tam.class, "tam_index");
      nameColumn = new b_2(Tam.class, "name");
      macAColumn = new b_2(Tam.class, "mac_a");
      displayColumn = new b_2(Tam.class, "display");
      enabledColumn = new b_2(Tam.class, "enabled");
      capacityColumn = new b_2(Tam.class, "capacity");
      updatedAtColumn = new b_2(Tam.class, "updated_at");
      a_2[] properties = new a_2[]{tamIndexColumn, nameColumn, macAColumn, displayColumn, enabledColumn, capacityColumn, updatedAtColumn};
      allProperties = properties;
   }
}
