package app.nas.browser

import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputLayout

object TextInputErrors {

  /**
   * Generic method for displaying an error message (or not) for [inputLayout].
   */
  @JvmStatic
  fun setErrorText(inputLayout: TextInputLayout, errorText: LiveData<String?>?) {
    // A null LiveData clears the error. Otherwise its current value is read once and not observed.
    if (errorText == null) {
      inputLayout.error = null
      return
    }
    inputLayout.error = errorText.value
  }
}
