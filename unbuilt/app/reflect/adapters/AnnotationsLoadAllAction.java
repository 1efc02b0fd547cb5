/*
 * Wraps an Annotations instance so that call() runs Annotations.loadAll on it and returns whatever
 * that produces.
 */
package app.reflect.adapters;

import functions.Action2;

class AnnotationsLoadAllAction implements Action2 {
    private final Annotations annotations;

    public AnnotationsLoadAllAction(Annotations annotations) {
        this.annotations = annotations;
    }

    @Override
    public final Object call() {
        return Annotations.loadAll(this.annotations);
    }
}
