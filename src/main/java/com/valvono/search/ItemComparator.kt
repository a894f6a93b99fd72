package com.valvono.search

import app.data.entity.FileEntry

/**
 * Orders by name: a null name sorts before any other; otherwise string order applies.
 */
class ItemComparator : Comparator<FileEntry> {
	override fun compare(o1: FileEntry, o2: FileEntry): Int {
		return compareValues<String>(
			o1.name,
			o2.name
		)
	}
}
