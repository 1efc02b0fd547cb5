/*
 * Holds composable lambdas as single shared instances. The one public member, getLambda1, supplies
 * the empty lambda that AvmInfoTitleText and InfoTitleText use as their default trailing content.
 */
package de.zalriza.android.adc.molecules

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info

/**
 * Each lambda is a val of this object, so it is created once when the object initializes, and
 * every caller of getLambda1 receives the same instance.
 */
object InfoTitleTextSingletons {
    /**
     * Lambda 1, the default content of [AvmInfoTitleText]
     */
    private val lambda1: @Composable () -> Unit = {}

    /**
     * Lambda 2
     */
    private val lambda2: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Info,
            null,
            Modifier.size(44.dp),
        )
    }

    /**
     * Lambda 3
     */
    private val lambda3: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Info,
            null,
            Modifier.size(44.dp),
        )
    }

    /**
     * Lambda 4
     */
    private val lambda4: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Info,
            null,
            Modifier.size(44.dp),
        )
    }

    /**
     * Lambda 5
     */
    private val lambda5: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Info,
            null,
            Modifier.size(44.dp),
        )
    }

    /**
     * Lambda 6
     */
    private val lambda6: @Composable () -> Unit = {}

    /**
     * Returns lambda 1
     */
    fun getLambda1(): @Composable () -> Unit {
        // Returns the empty lambda, so by default the padded column at the end of the title row
        // renders nothing.
        return lambda1
    }
}
