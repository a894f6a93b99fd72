package com.valvono.search

import app.data.entity.FileEntry
import java.util.Comparator

class ItemNameComparator : Comparator<FileEntry> {
    /**
     * Orders by the time of the last change, ascending, not by name.
     */
    override fun compare(a: FileEntry, b: FileEntry) = compareValues(a.time, b.time)
}
