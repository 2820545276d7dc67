/*
 * Orders tasks by date ascending; compareValues sorts a null date first.
 */
package com.veltavio.tasks

import java.util.Comparator

class DateComparator : Comparator<Task> {
    override fun compare(o1: Task, o2: Task): Int {
        return compareValues(o1.date, o2.date)
    }
}
