/*
 * Gives a random UUID string helper and a predictive-back composable that forwards its arguments
 * unchanged to the androidx.activity.compose version.
 */
package navigation2

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import java.util.UUID

fun randomUuid() = UUID.randomUUID().toString()

@Composable
fun PredictiveBackHandler(
    enabled: Boolean = true,
    content: suspend (Flow<BackEventCompat>) -> Unit,
) = androidx.activity.compose.PredictiveBackHandler(enabled, content)
