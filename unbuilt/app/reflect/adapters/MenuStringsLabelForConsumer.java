/*
 * Binds a MenuStrings instance; apply casts its argument to Parameter and returns
 * MenuStrings.labelFor for that instance and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class MenuStringsLabelForConsumer implements Consumer {
    private final MenuStrings menuStrings;

    public MenuStringsLabelForConsumer(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object apply(Object obj) {
        return MenuStrings.labelFor(this.menuStrings, (Parameter) obj);
    }
}
