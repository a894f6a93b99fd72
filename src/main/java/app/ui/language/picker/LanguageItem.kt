package app.ui.language.picker

/**
 * languageList passes the code, such as "en", second, as lable.
 */
data class LanguageItem(val content:String, val lable:String) {
    override fun toString(): String {
        return "HAHBDI(content=" + content + ", lable=" + lable + ")"
    }
}
