/*
 * Maps a String argument to NameUtils.toName; any other argument type fails the cast.
 */
package app.types;

import functions.Consumer;

class StringMapper implements Consumer {
  public static final StringMapper INSTANCE = new StringMapper();

  public StringMapper() {
  }

  @Override
  public Object apply(Object obj) {
    return NameUtils.toName((String) obj);
  }
}
