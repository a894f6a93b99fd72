package app.ui.language.picker

/**
 * languageList passes the code, such as "en", second, as label.
 */
data class LanguageItem(val content:String, val label:String) {
    override fun toString(): String {
        return "HAHBDI(content=" + content + ", lable=" + label + ")"
    }
}
