/*
 * Binds a MenuStrings instance; apply casts its argument to Parameter and returns
 * MenuStrings.entryFor for that instance and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class MenuStringsEntryForConsumer implements Consumer {
    private final MenuStrings menuStrings;

    public MenuStringsEntryForConsumer(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object apply(Object obj) {
        return MenuStrings.entryFor(this.menuStrings, (Parameter) obj);
    }
}
