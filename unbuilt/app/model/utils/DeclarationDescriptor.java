/*
 * An annotated declaration carrying its SourceElement and expect, hidden and lateinit flags.
 */
package app.model.utils;

import sources.SourceElement;

public interface DeclarationDescriptor extends Annotated {
    SourceElement getSourceElement();

    boolean isExpect();

    boolean isHidden();

    boolean isLateinit();
}
