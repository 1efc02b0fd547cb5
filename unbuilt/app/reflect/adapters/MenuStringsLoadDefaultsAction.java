/*
 * Holds a MenuStrings instance and, each time call() runs, returns the result of
 * MenuStrings.loadDefaults for it.
 */
package app.reflect.adapters;

import functions.Action2;

class MenuStringsLoadDefaultsAction implements Action2 {
    private final MenuStrings menuStrings;

    public MenuStringsLoadDefaultsAction(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object call() {
        return MenuStrings.loadDefaults(this.menuStrings);
    }
}
