/*
 * Captures an Environment2 and a Scope; apply casts its argument to Environment2.Params and
 * returns Environment2.applyParams called with environment, scope and params, in that order.
 */
package app.reflect.adapters;

import functions.Consumer;

import scopes.Scope;

class Environment2ParamsConsumer implements Consumer {
    private final Environment2 environment;
    private final Scope scope;

    public Environment2ParamsConsumer(Environment2 scopeProvider, Scope scope) {
        this.environment = scopeProvider;
        this.scope = scope;
    }

    @Override
    public final Object apply(Object obj) {
        return Environment2.applyParams(this.environment, this.scope, (Environment2.Params) obj);
    }
}
