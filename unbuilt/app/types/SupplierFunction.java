/*
 * Returns DefaultValues.create() on each get call; the class holds no state, so one shared
 * INSTANCE serves.
 */
package app.types;

import functions.Action2;

class SupplierFunction implements Action2 {
  public static final SupplierFunction INSTANCE = new SupplierFunction();

  public SupplierFunction() {
  }

  @Override
  public Object get() {
    return DefaultValues.create();
  }
}
