/*
 * Merges each provider's non-null pair into one map; a later duplicate key overwrites an earlier
 * one.
 */
package app.di

internal class CombinedStringMapProvider(private val providers: Array<out KeyValueProvider>)
    : app.di.StringMapProvider {
    override fun getValues(): Map<String, String> {
        return providers.mapNotNull { it.getKeyValue() }
            .toMap()
    }
}
