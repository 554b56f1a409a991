/*
 * Holds a library's name and an optional URL.
 */
package app.licenses.model

data class Library(val name: String, val url: String?)
