/*
 * Defines an exception that carries only a message and no cause.
 */
package app.error

class AdCloseDialog(msg: String) : Exception(msg)
