/*
 * Holds a MenuStrings instance and, on each call(), returns the result of MenuStrings.loadItems
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class MenuStringsLoadItemsAction implements Action2 {
    private final MenuStrings menuStrings;

    public MenuStringsLoadItemsAction(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object call() {
        return MenuStrings.loadItems(this.menuStrings);
    }
}
