/*
 * Holds a MenuStrings instance and, each time call() runs, returns the result of
 * MenuStrings.loadSections for it.
 */
package app.reflect.adapters;

import functions.Action2;

class MenuStringsLoadSectionsAction implements Action2 {
    private final MenuStrings menuStrings;

    public MenuStringsLoadSectionsAction(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object call() {
        return MenuStrings.loadSections(this.menuStrings);
    }
}
