/*
 * Produces a "Brand-Id" header pair, calling brandIdProvider anew on every getKeyValue call, so
 * the value is never cached.
 */
package app.di

class BrandIdHeaderProvider(
    private val brandIdProvider: () -> String,
) : KeyValueProvider {
    override fun getKeyValue(): Pair<String, String> = BRAND_ID_HEADER_KEY to brandIdProvider()

    private companion object {
        private const val BRAND_ID_HEADER_KEY = "Brand-Id"
    }
}
