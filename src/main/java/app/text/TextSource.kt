/*
 * Declares a single call that returns text as a plain String.
 */
package app.text

interface TextSource {

    fun getText(): String

}
