/*
 * Stores a Scope and an Environment2, taken in that constructor order, and on call() returns
 * Environment2.scopeValue with the scope passed first.
 */
package app.reflect.adapters;

import functions.Action2;

import scopes.Scope;

class Environment2ScopeValueAction implements Action2 {
    private final Environment2 environment;
    private final Scope scope;

    public Environment2ScopeValueAction(Scope scope, Environment2 environment2) {
        this.scope = scope;
        this.environment = environment2;
    }

    @Override
    public final Object call() {
        return Environment2.scopeValue(this.scope, this.environment);
    }
}
