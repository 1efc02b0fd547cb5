/*
 * Holds a MenuStrings instance and, on each call(), returns the result of MenuStrings.loadEntries
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class MenuStringsLoadEntriesAction implements Action2 {
    private final MenuStrings menuStrings;

    public MenuStringsLoadEntriesAction(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object call() {
        return MenuStrings.loadEntries(this.menuStrings);
    }
}
