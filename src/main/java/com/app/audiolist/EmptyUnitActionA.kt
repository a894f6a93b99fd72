/*
 * A singleton no-op () -> Unit; invoking it does nothing.
 */
package com.app.audiolist

object EmptyUnitActionA : () -> Unit {
    override fun invoke() {}
}
