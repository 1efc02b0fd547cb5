/*
 * Bundles the enabled, read-only and error flags that the colour lookups consult.
 */
package fds.textfield

data class FdsTextFieldState(
  var enabled: Boolean,
  var readOnly: Boolean,
  var error: Boolean,
)
