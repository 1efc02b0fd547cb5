/*
 * Calls TypeDescriptors.transform with the delegate fixed at construction on each argument, which
 * must be a ClassFileSink.
 */
package app.types;

import functions.Consumer;

class DescriptorMapper implements Consumer {
  private final TypeDescriptors delegate;

  public DescriptorMapper(TypeDescriptors delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object apply(Object obj) {
    return TypeDescriptors.transform(delegate, (ClassFileSink) obj);
  }
}
