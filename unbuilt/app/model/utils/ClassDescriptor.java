/*
 * Annotated class view exposing its ClassId, companion object, Holder members, and inner and
 * sealed flags.
 */
package app.model.utils;

import java.util.Collection;
import names.ClassId;

public interface ClassDescriptor extends Annotated {
    ClassId getClassId();

    ClassifierDescriptor getCompanionObject();

    Collection<Holder> getMembers();

    boolean isInner();

    boolean isSealed();
}
