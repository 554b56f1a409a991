/*
 * Contract for objects that receive an onDeepLinked call with no arguments.
 */
package deeplink

interface DeepLinkable {

    fun onDeepLinked()

}
