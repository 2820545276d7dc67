package com.veltavio.tasks

/**
 * Declaration order fixes each ordinal; reordering constants changes their ordinals.
 */
enum class SortOrder {
    DATE_DESC,      // Newest first
    DATE_ASC,       // Oldest first
    LOCATION_ASC,   // A-Z
    LOCATION_DESC   // Z-A
}
