/*
 * Wraps formatDate into a one-argument formatter bound to the chosen date format.
 */
package com.veltavio.tasks

import com.veltavio.DateFormatOption

internal fun DateFormatter(currentDateFormat: DateFormatOption): (String) -> String =
    { date: String -> formatDate(currentDateFormat, date) }
