/*
 * Adapts TypeDescriptors.toReverseBinary to a two-argument call, casting the arguments to
 * MethodContext and ValueHolder; INSTANCE is shared.
 */
package app.types;

import functions.ComposableContent;

class ReverseBinaryMapper implements ComposableContent {
  public static final ReverseBinaryMapper INSTANCE = new ReverseBinaryMapper();

  public ReverseBinaryMapper() {
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    return TypeDescriptors.toReverseBinary((MethodContext) obj, (ValueHolder) obj2);
  }
}
