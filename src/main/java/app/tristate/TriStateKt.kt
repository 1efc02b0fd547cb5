/*
 * Maps a Boolean to On or Off, so Indeterminate is never produced here.
 */
package app.tristate

fun asTriState(value: Boolean): TriState =
    when (value) {
        true -> TriState.On
        false -> TriState.Off
    }
