/*
 * A Holder that groups other Holders in an ordered list.
 */
package app.model.utils;

import java.util.List;

public interface ElementsHolder extends Holder {
    List<Holder> getElements();
}
