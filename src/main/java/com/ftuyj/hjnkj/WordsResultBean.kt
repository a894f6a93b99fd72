package com.ftuyj.hjnkj

/** One line of recognised text (an OCR words_result entry). */
class WordsResultBean(var words: String = "")
