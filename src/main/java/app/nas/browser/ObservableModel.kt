/*
 * Open BaseObservable base for data-binding models in this package.
 */
package app.nas.browser

import androidx.databinding.BaseObservable

open class ObservableModel : BaseObservable()
