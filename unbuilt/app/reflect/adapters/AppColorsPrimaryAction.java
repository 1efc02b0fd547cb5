/*
 * Holds an AppColors instance and, on each call(), returns the result of AppColors.primaryColors
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class AppColorsPrimaryAction implements Action2 {
    private final AppColors appColors;

    public AppColorsPrimaryAction(AppColors appColors) {
        this.appColors = appColors;
    }

    @Override
    public final Object call() {
        return AppColors.primaryColors(this.appColors);
    }
}
