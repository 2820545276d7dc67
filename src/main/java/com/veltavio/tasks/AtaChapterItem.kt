/*
 * Shows the task's ATA chapter value in a disabled, labelled text field whenever this object is
 * invoked as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AtaChapterItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uD83D\uDCD6 ATA Chapter", task.ataChapter)
    }
}
