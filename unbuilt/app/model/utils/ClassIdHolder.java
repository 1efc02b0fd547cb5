/*
 * A Holder that reports the ClassId and the package Name of its owner.
 */
package app.model.utils;

import names.ClassId;
import names.Name;

public interface ClassIdHolder extends Holder {
    ClassId getOwnerClassId();

    Name getOwnerPackage();
}
