/*
 * Orders tasks by location ascending; compareValues sorts a null location first.
 */
package com.veltavio.tasks

import java.util.Comparator

class LocationComparator : Comparator<Task> {
    override fun compare(o1: Task, o2: Task): Int {
        return compareValues(o1.location, o2.location)
    }
}
