/*
 * Maps MeshNodesJson objects to a table keyed by an integer id with one JSON text column, going
 * through the model's getters and setters. q puts only the id into its clause, so objects with
 * equal ids address the same row. The binding methods fill placeholders in the order of the SQL
 * strings at the end.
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

@SuppressWarnings("unchecked")
public final class MeshNodesJson_Table extends f_2<MeshNodesJson> {

  public static final b_2<Integer> ID = new b_2(MeshNodesJson.class, "id");

  public static final b_2<String> JSON = new b_2(MeshNodesJson.class, "json");

  public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{ID,JSON};

  @Override
  public final Class<MeshNodesJson> n() {
    return MeshNodesJson.class;
  }

  @Override
  public final String b() {
    return "`MeshNodesJson`";
  }

  public MeshNodesJson_Table(c_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final MeshNodesJson w() {
    return new MeshNodesJson();
  }

  @Override
  public final void e(g_2 statement, MeshNodesJson model) {
    // Binds only the id, the single placeholder of the DELETE text in b0.
    statement.g(1,  model.getNodeId());
  }

  @Override
  public final void d(g_2 statement, MeshNodesJson model, int start) {
    statement.g(1 + start,  model.getNodeId());
    statement.f(2 + start, model.getRawJson());
  }

  @Override
  public final void f(g_2 statement, MeshNodesJson model) {
    // Positions 1 and 2 are k0's SET values and 3 its WHERE id, so the key is rewritten with its
    // own value.
    statement.g(1,  model.getNodeId());
    statement.f(2, model.getRawJson());
    statement.g(3,  model.getNodeId());
  }

  @Override
  public final boolean l(MeshNodesJson model, i_2 wrapper) {
    return q_2.d()
    .a(MeshNodesJson.class).B(q(model)).i(wrapper);
  }

  @Override
  public final void t(j_2 cursor, MeshNodesJson model) {
    model.setNodeId(cursor.r("id", (Integer)null));
    model.setRawJson(cursor.K("json"));
  }

  @Override
  public final n_2 q(MeshNodesJson model) {
    n_2 clause = n_2.H();
    clause.F(ID.a(model.getNodeId()));
    return clause;
  }

  @Override
  public final a_2[] M() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String Y() {
    return "CREATE TABLE IF NOT EXISTS `MeshNodesJson`(`id` INTEGER, `json` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String k0() {
    return "UPDATE `MeshNodesJson` SET `id`=?,`json`=? WHERE `id`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `MeshNodesJson` WHERE `id`=?";
  }

  @Override
  public final String X() {
    // The id is supplied rather than generated, and new objects start at id 1, so inserting two
    // without setNodeId collides on the key.
    return "INSERT INTO `MeshNodesJson`(`id`,`json`) VALUES (?,?)";
  }
}
