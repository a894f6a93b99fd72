package com.app.audiolist

/**
 * 空的 Lambda 表达式
 */
val NO_OP_ACTION: () -> Unit = {}
