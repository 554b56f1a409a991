package app.di

/**
 * Key and value are fixed strings, returned unchanged on every read.
 */
class MobileBuildNumberProvider : KeyValueProvider {
    override val keyValue: Pair<String, String>
        get() = "mobile-build-number" to "607000"
}
