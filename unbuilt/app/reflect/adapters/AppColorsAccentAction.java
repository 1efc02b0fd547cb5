/*
 * Holds an AppColors instance and, on each call(), returns the result of AppColors.accentColors
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class AppColorsAccentAction implements Action2 {
    private final AppColors appColors;

    public AppColorsAccentAction(AppColors appColors) {
        this.appColors = appColors;
    }

    @Override
    public final Object call() {
        return AppColors.accentColors(this.appColors);
    }
}
