/*
 * Maps AppWidgetAin objects to the AppWidgetAin table, keyed by appWidgetId. That key is a plain
 * INTEGER primary key with no autoincrement, so the model must carry its id before it is stored.
 * The binding methods fill statement positions in the column order of ALL_COLUMNS. The cursor
 * method copies each column straight into the package-private fields.
 */
package de.zalriza.android.one.models.widget;

import c.g.a.a.e.f.o;
import c.g.a.a.e.f.r;
import c.g.a.a.e.f.z.a;
import c.g.a.a.e.f.z.b_2;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.structure.f_2;
import com.raizlabs.android.dbflow.structure.k.g_2;
import com.raizlabs.android.dbflow.structure.k.i_2;
import com.raizlabs.android.dbflow.structure.k.j_2;

public final class AppWidgetAin_Table extends f_2<AppWidgetAin> {
  public static final b_2<Integer> appWidgetId =
      new b_2<>(AppWidgetAin.class, "appWidgetId");

  public static final b_2<String> ain =
      new b_2<>(AppWidgetAin.class, "ain");

  public static final b_2<Integer> widgetType =
      new b_2<>(AppWidgetAin.class, "widget_type");

  public static final b_2<Long> updatedAt =
      new b_2<>(AppWidgetAin.class, "updated_at");

  public static final a[] ALL_COLUMNS = {appWidgetId, ain, widgetType, updatedAt};

  public AppWidgetAin_Table(c_2 databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void a(g_2 wrapper,
                                     final AppWidgetAin model) {
    // Passes the key alone at position 1, matching the DELETE string's single placeholder.
    wrapper.d(1, model.appWidgetId);
  }

  @Override
  public final void h(g_2 wrapper,
                                   final AppWidgetAin model, int start) {
    // Unlike TimelineFilter_Table, the key is included here, so start 0 covers all four INSERT
    // placeholders at positions 1 to 4.
    wrapper.d(start + 1, model.appWidgetId);
    wrapper.f(start + 2, model.ain);
    wrapper.d(start + 3, model.widgetType);
    wrapper.d(start + 4, model.updatedAt);
  }

  @Override
  public final void g(g_2 wrapper,
                                   final AppWidgetAin model) {
    // Five positions: the four SET values, then appWidgetId again at 5 for WHERE appWidgetId=?.
    wrapper.d(1, model.appWidgetId);
    wrapper.f(2, model.ain);
    wrapper.d(3, model.widgetType);
    wrapper.d(4, model.updatedAt);
    wrapper.d(5, model.appWidgetId);
  }

  @Override
  public final boolean l(AppWidgetAin model, i_2 wrapper) {
    // There is no guard on the id before querying; any appWidgetId, 0 included, goes into q's
    // clause.
    return r.d().a(AppWidgetAin.class).C(q(model)).i(wrapper);
  }

  @Override
  public final o q(AppWidgetAin model) {
    o clause = o.E();
    // Adds a condition on appWidgetId, which is the primary key in Y's schema and the WHERE column
    // of the update and delete strings.
    clause.C(appWidgetId.d(model.appWidgetId));
    return clause;
  }

  @Override
  public final void t(j_2 cursor,
            AppWidgetAin model) {
    // Each column is read by name with no NULL or missing-column check, unlike the boolean columns
    // in the other table classes.
    model.appWidgetId = cursor.o("appWidgetId");
    model.ain = cursor.S("ain");
    model.widgetType = cursor.o("widget_type");
    model.updatedAt = cursor.G("updated_at");
  }

  @Override
  public final AppWidgetAin w() {
    return new AppWidgetAin();
  }

  @Override
  public final a[] M() {
    return ALL_COLUMNS;
  }

  @Override
  public final String c() {
    return "`AppWidgetAin`";
  }

  @Override
  public final String k0() {
    return "UPDATE `AppWidgetAin` SET `appWidgetId`=?,`ain`=?,`widget_type`=?,`updated_at`=? WHERE `appWidgetId`=?";
  }

  @Override
  public final String b0() {
    return "DELETE FROM `AppWidgetAin` WHERE `appWidgetId`=?";
  }

  @Override
  public final String X() {
    return "INSERT INTO `AppWidgetAin`(`appWidgetId`,`ain`,`widget_type`,`updated_at`) VALUES (?,?,?,?)";
  }

  @Override
  public final String Y() {
    return "CREATE TABLE IF NOT EXISTS `AppWidgetAin`(`appWidgetId` INTEGER, `ain` TEXT, `widget_type` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`appWidgetId`))";
  }

  @Override
  public final Class<AppWidgetAin> n() {
    return AppWidgetAin.class;
  }
}
