package com.valvono.search

import app.data.entity.FileEntry

class RenameSelectedAction(
    private val fragment: DocumentListFragment
) : () -> Unit {
    /**
     * Asks a new name for every selected row, passed by its index in currentItems; the string is the
     * tag its stored result is reported under.
     */
    override fun invoke() {
        if (fragment.currentItems != null && fragment.currentItems.size > 0) {
            for (i in fragment.currentItems.indices) {
                val item: FileEntry = fragment.currentItems.get(i)
                if (item.isSelected) {
                    fragment.renameItem(i, "renmae_fifle")
                }
            }
        }
    }
}
