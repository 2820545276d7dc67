package com.veltavio.tasks

// Maps a list index to the key computed for the item at that index.
private fun ItemKey(key: (Task) -> Any, items: List<Task>): (Int) -> Any = {
    key(items[it])
}
