/*
 * Stateless no-op callback; each invoke returns at once with no effect.
 */
package com.app.audiolist

/**
 * Function0单元动作：无参无返回值lambda，`invoke()`体为空
 */
object EmptyUnitActionC : () -> Unit {
    override fun invoke() {}
}
