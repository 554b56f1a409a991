/*
 * Supplies a fixed "platform" to "Android" pair through KeyValueProvider.
 */
package app.di

class PlatformHeaderModule : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String> {
        return "platform" to "Android"
    }
}
