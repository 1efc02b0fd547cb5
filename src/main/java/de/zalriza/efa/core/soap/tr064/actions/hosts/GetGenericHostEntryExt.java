/*
 * Request body for the extended generic host entry action, which selects one host entry by the int
 * written as NewIndex.
 */
package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetGenericHostEntryExt")
public class GetGenericHostEntryExt {

  @Element(name = "NewIndex")
  private int index;

  public GetGenericHostEntryExt(final int index) {
    this.index = index;
  }
}
