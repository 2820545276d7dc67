package com.veltavio

/** How dates stored as yyyy-MM-dd are shown; saved by name in the "dateFormat" preference. */
enum class DateFormatOption {
    YYYY_MM_DD,
    DD_MM_YYYY,
    MM_DD_YYYY
}
