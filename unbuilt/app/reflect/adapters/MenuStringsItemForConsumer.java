/*
 * Binds a MenuStrings instance; apply casts its argument to Parameter and returns
 * MenuStrings.itemFor for that instance and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class MenuStringsItemForConsumer implements Consumer {
    private final MenuStrings menuStrings;

    public MenuStringsItemForConsumer(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object apply(Object obj) {
        return MenuStrings.itemFor(this.menuStrings, (Parameter) obj);
    }
}
