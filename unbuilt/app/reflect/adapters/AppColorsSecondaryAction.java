/*
 * Holds an AppColors instance and, on each call(), returns the result of AppColors.secondaryColors
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class AppColorsSecondaryAction implements Action2 {
    private final AppColors appColors;

    public AppColorsSecondaryAction(AppColors appColors) {
        this.appColors = appColors;
    }

    @Override
    public final Object call() {
        return AppColors.secondaryColors(this.appColors);
    }
}
