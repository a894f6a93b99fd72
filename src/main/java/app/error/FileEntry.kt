/*
 * Defines an exception whose message is paired with a wrapped cause exception.
 */
package app.error

class FileEntry(msg: String, parent: Exception) : Exception(msg, parent)
