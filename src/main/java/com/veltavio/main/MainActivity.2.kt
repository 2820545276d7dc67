package com.veltavio.main

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.veltavio.R

@Composable
fun MaintenanceLogbookTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic color needs Android 12 (API S). Older devices, or a false dynamicColor, fall
        // through to the fixed schemes below.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        // Only primary (at 80% alpha) and onPrimary are overridden here; every other role keeps
        // the Material default.
        darkTheme -> darkColorScheme(
            primary = colorResource(R.color.primary_color).copy(alpha = 0.8f),
            onPrimary = colorResource(R.color.on_primary_color)
        )
        else -> lightColorScheme(
            primary = colorResource(R.color.primary_color)
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
