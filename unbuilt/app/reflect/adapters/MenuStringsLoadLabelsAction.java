/*
 * Holds a MenuStrings instance and, on each call(), returns the result of MenuStrings.loadLabels
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class MenuStringsLoadLabelsAction implements Action2 {
    private final MenuStrings menuStrings;

    public MenuStringsLoadLabelsAction(MenuStrings menuStrings) {
        this.menuStrings = menuStrings;
    }

    @Override
    public final Object call() {
        return MenuStrings.loadLabels(this.menuStrings);
    }
}
