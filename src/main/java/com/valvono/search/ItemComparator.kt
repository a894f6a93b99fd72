package com.valvono.search

import app.util.util.FileEntry

/**
 * A null sortKey sorts before any non-null one; otherwise string order applies.
 */
class ItemComparator : Comparator<FileEntry> {
	override fun compare(o1: FileEntry, o2: FileEntry): Int {
		return compareValues<String>(
			o1.sortKey,
			o2.sortKey
		)
	}
}
