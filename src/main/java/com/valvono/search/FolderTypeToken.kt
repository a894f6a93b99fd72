package com.valvono.search

import app.data.entity.FileEntry
import com.google.gson.reflect.TypeToken

/** The type of a record's entries as Gson reads them from childrenJson. */
class FolderTypeToken : TypeToken<MutableList<FileEntry>>()

typealias FileTypeToken = FolderTypeToken

/** A record's picture paths (imagesJson). */
typealias PhotoTypeToken = StringListTypeToken

typealias PhotoTypeTokenAlt = StringListTypeToken
