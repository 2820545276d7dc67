package com.veltavio.tasks

// Maps a list index to the content type computed for the item at that index.
private fun ItemContentType(contentType: (Task) -> Any?, items: List<Task>): (Int) -> Any? = {
    contentType(items[it])
}
