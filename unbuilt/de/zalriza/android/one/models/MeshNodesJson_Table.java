/*
 * Maps MeshNodesJson objects to the `MeshNodesJson` table, keyed by the integer id column, with
 * rawJson held in the json column. It produces each statement's SQL and binds or reads values
 * through the model's getters and setters. The shared column order is id, then json.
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

public final class MeshNodesJson_Table extends f_2<MeshNodesJson> {
  public static final b_2<Integer> idColumn = new b_2<>(MeshNodesJson.class, "id");
  
  /**
   * The column is named json while the model field is rawJson; t and the binders translate between
   * the two.
   */
  public static final b_2<String> jsonColumn = new b_2<>(MeshNodesJson.class, "json");
  
  public static final a[] allColumns = new a[] { idColumn, jsonColumn };
  
  public MeshNodesJson_Table(c_2 database) {
    super(database);
  }
  
  @Override
  public final void a(g_2 statement, MeshNodesJson meshNodesJson) {
    // The id is the only value bound, filling the DELETE placeholder from b0.
    statement.g(1, meshNodesJson.getId());
  }
  
  @Override
  public final String Y() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`id` INTEGER, ");
    stringBuilder.append("`json` TEXT, ");
    stringBuilder.append("PRIMARY KEY(`id`))");
    return stringBuilder.toString();
  }
  
  @Override
  public final void h(g_2 statement, MeshNodesJson meshNodesJson, int index) {
    // With index 0, the id goes to position 1 and the JSON text to position 2, matching the two
    // placeholders of X.
    statement.g(index + 1, meshNodesJson.getId());
    statement.f(index + 2, meshNodesJson.getRawJson());
  }
  
  @Override
  public final String b0() {
    return "DELETE FROM `MeshNodesJson` WHERE `id`=?";
  }
  
  @Override
  public final String c() {
    return "`MeshNodesJson`";
  }
  
  @Override
  public final void g(g_2 statement, MeshNodesJson meshNodesJson) {
    statement.g(1, meshNodesJson.getId());
    statement.f(2, meshNodesJson.getRawJson());
    // The id is bound again at position 3 for the WHERE clause of k0, so the row is matched by its
    // id.
    statement.g(3, meshNodesJson.getId());
  }
  
  @Override
  public final String k0() {
    return "UPDATE `MeshNodesJson` SET `id`=?,`json`=? WHERE `id`=?";
  }
  
  @Override
  public final boolean l(MeshNodesJson meshNodesJson, i_2 wrapper) {
    return r.d().a(MeshNodesJson.class).C(q(meshNodesJson)).i(wrapper);
  }
  
  @Override
  public final o q(MeshNodesJson meshNodesJson) {
    o conditionGroup = o.E();
    conditionGroup.C(idColumn.d(meshNodesJson.getId()));
    return conditionGroup;
  }
  
  @Override
  public final void t(j_2 cursor, MeshNodesJson meshNodesJson) {
    // The cursor call gets null as its second argument, and its result goes to setId, which
    // accepts a null Integer.
    meshNodesJson.setId(cursor.w("id", null));
    meshNodesJson.setRawJson(cursor.S("json"));
  }
  
  @Override
  public final MeshNodesJson w() {
    return new MeshNodesJson();
  }
  
  @Override
  public final a[] M() {
    return allColumns;
  }
  
  @Override
  public final Class<MeshNodesJson> n() {
    return MeshNodesJson.class;
  }
  
  @Override
  public final String X() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("INSERT INTO ");
    stringBuilder.append(c());
    stringBuilder.append("(");
    stringBuilder.append("`id`,");
    stringBuilder.append("`json`) VALUES (");
    stringBuilder.append("?,");
    stringBuilder.append("?)");
    return stringBuilder.toString();
  }
}
