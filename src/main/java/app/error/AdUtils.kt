/*
 * Defines an exception that carries only a message and no cause.
 */
package app.error

class AdUtils(msg: String) : Exception(msg)
