package de.zalriza.android.branolia.core.ui.snackbars

/**
 * Generic factory for initializing arbitrary [SnackbarData] with arbitrary parameters.
 */
abstract class SnackbarFactory<T : SnackbarData> {
    /**
     * Parameters are untyped, so each subclass defines their count, order and types.
     */
    abstract fun create(vararg params: Any): T
}
