/*
 * Adapts TypeDescriptors.toBinary to a two-argument call, casting the arguments to MethodContext
 * and ValueHolder; INSTANCE is shared.
 */
package app.types;

import functions.ComposableContent;

class BinaryMapper implements ComposableContent {
  public static final BinaryMapper INSTANCE = new BinaryMapper();

  public BinaryMapper() {
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    return TypeDescriptors.toBinary((MethodContext) obj, (ValueHolder) obj2);
  }
}
