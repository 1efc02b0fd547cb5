/*
 * Adapts MenuStrings.forModule to Consumer: apply casts its argument to Module and returns the
 * result; INSTANCE is shared.
 */
package app.reflect.adapters;

import functions.Consumer;

import modules.Module;

class MenuStringsForModuleConsumer implements Consumer {
    public static final MenuStringsForModuleConsumer INSTANCE = new MenuStringsForModuleConsumer();

    public MenuStringsForModuleConsumer() {
    }

    @Override
    public final Object apply(Object obj) {
        return MenuStrings.forModule((Module) obj);
    }
}
