package com.veltavio

/** Saved by name in the "theme" preference. */
enum class ThemeOption {
    SYSTEM,
    LIGHT,
    DARK
}
