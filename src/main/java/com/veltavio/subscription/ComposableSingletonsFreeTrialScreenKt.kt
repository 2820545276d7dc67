package com.veltavio.subscription

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable Singletons
 *
 * This object holds a lambda reference
 * that is created once and reused across all uses of 'FreeTrialScreen'.
 */
object ComposableSingletonsFreeTrialScreenKt {
    // Content of the "start free trial" button: label, spacing and forward arrow.
    internal val startTrialButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Start Your Free Trial",
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(
            modifier = Modifier.width(8.dp)
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = "Start trial"
        )
    }
}
