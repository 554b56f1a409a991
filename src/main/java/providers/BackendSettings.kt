package providers

import android.content.Context

/**
 * Where the app finds its backend. Each setting is read, in this order, from a Java system property
 * of the key's name (tests and the start command set it before the app starts), from the
 * SharedPreferences file [PREFS] under the same key, and else its default.
 *
 * - [BACKEND_URL]: the root that the backend and its sign-in service hang off, e.g.
 *   "http://127.0.0.1:8080/". The API is [BACKEND_URL] + "api/", sign-in [BACKEND_URL] + "b2c/".
 * - [API_URL], [PRIMARY_API_URL], [SIGN_IN_URL]: set one of them to override that single URL.
 * - [CLIENT_ID], [REDIRECT_URI]: the sign-in client.
 */
object BackendSettings {
    const val PREFS = "backend_settings"
    const val BACKEND_URL = "eol.backend.url"
    const val API_URL = "eol.api.url"
    const val PRIMARY_API_URL = "eol.api.primaryUrl"
    const val SIGN_IN_URL = "eol.signin.url"
    const val CLIENT_ID = "eol.signin.clientId"
    const val REDIRECT_URI = "eol.signin.redirectUri"

    const val DEFAULT_BACKEND_URL = "http://127.0.0.1:8080/"
    const val DEFAULT_CLIENT_ID = "eol-android"
    const val DEFAULT_REDIRECT_URI = "nz.co.selvovik://auth/redirect"

    fun read(context: Context, key: String): String? =
        System.getProperty(key)?.takeIf { it.isNotBlank() }
            ?: context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)?.takeIf { it.isNotBlank() }

    fun backendUrl(context: Context): String = withSlash(read(context, BACKEND_URL) ?: DEFAULT_BACKEND_URL)

    fun apiUrl(context: Context): String = withSlash(read(context, API_URL) ?: backendUrl(context) + "api/")

    fun primaryApiUrl(context: Context): String = withSlash(read(context, PRIMARY_API_URL) ?: apiUrl(context))

    fun signInUrl(context: Context): String = withSlash(read(context, SIGN_IN_URL) ?: backendUrl(context) + "b2c/")

    fun clientId(context: Context): String = read(context, CLIENT_ID) ?: DEFAULT_CLIENT_ID

    fun redirectUri(context: Context): String = read(context, REDIRECT_URI) ?: DEFAULT_REDIRECT_URI

    /** Retrofit wants base URLs that end in "/". */
    private fun withSlash(url: String) = if (url.endsWith("/")) url else "$url/"
}
