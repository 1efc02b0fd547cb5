/*
 * A KotlinType for a function, giving its owner, signature string, suspend flag and parameter
 * types.
 */
package app.model.utils;

import java.util.List;

public interface FunctionDescriptor extends KotlinType {
    Named getOwner();

    String getOwnerName();

    String getSignature();

    boolean isSuspendFunction();

    List<KotlinType> getValueParameters();
}
