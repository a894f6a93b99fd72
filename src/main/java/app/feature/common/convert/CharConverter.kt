package app.feature.common.convert

/** Per-character conversion before search text is lowercased; the tree does not tell its mapping, so each char is kept. */
object CharConverter {
    @JvmStatic
    fun convert(c: Char): Char = c
}
