package com.valvono.search

import app.FlagListener.FlagListener.FileEntry

class RenameSelectedAction(
    private val fragment: DocumentListFragment
) : () -> Unit {
    /**
     * Every selected row is renamed to the same fixed name, passed by its index in currentItems.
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
