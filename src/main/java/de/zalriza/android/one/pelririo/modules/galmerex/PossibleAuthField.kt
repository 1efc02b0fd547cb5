package de.zalriza.android.one.pelririo.modules.galmerex

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.auth.model.AuthFieldParameter

/**
 * Internal helper data class grouping metadata for a possible authentication
 * field. [parameter] contains the field metadata, [content]
 * holds the current content state, [isValid] tracks validity state and
 * [errorText] keeps the validation error message.
 */
internal data class PossibleAuthField(
    val parameter: AuthFieldParameter?,
    val content: MutableState<String>,
    var isValid: MutableState<Boolean>,
    // starts empty.
    var errorText: MutableState<String> = mutableStateOf("")
)
