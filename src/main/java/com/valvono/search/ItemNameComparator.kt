package com.valvono.search

import app.FlagListener.FlagListener.FileEntry
import java.util.Comparator

class ItemNameComparator : Comparator<FileEntry> {
    /**
     * Orders by modifiedTime ascending, not by name; compareValues places null times first.
     */
    override fun compare(a: FileEntry, b: FileEntry) = compareValues(a.modifiedTime, b.modifiedTime)
}
