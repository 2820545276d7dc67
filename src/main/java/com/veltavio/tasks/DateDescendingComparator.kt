/*
 * Orders tasks newest date first by swapping the compareValues arguments.
 */
package com.veltavio.tasks

import java.util.Comparator

class DateDescendingComparator : Comparator<Task> {
    override fun compare(o1: Task, o2: Task): Int {
        return compareValues(o2.date, o1.date)
    }
}
