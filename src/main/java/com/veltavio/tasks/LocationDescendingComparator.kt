/*
 * Orders tasks by location descending by swapping the compareValues arguments.
 */
package com.veltavio.tasks

import java.util.Comparator

class LocationDescendingComparator : Comparator<Task> {
    override fun compare(o1: Task, o2: Task): Int {
        return compareValues(o2.location, o1.location)
    }
}
