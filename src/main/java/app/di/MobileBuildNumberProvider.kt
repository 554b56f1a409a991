/*
 * Supplies one fixed key-value pair, the mobile build number, through KeyValueProvider.
 */
package app.di

class MobileBuildNumberProvider : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String> = "mobile-build-number" to "607000"
}
