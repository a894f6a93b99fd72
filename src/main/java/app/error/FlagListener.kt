/*
 * Defines an exception that carries only a message and no cause.
 */
package app.error

class FlagListener(s: String) : Exception(s)
