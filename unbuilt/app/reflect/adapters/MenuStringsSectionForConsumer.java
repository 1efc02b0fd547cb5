/*
 * Binds a MenuStrings instance; apply casts its argument to Parameter and returns
 * MenuStrings.sectionFor for that instance and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class MenuStringsSectionForConsumer implements Consumer {
    private final MenuStrings menuStrings;

    public MenuStringsSectionForConsumer(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object apply(Object obj) {
        return MenuStrings.sectionFor(this.menuStrings, (Parameter) obj);
    }
}
