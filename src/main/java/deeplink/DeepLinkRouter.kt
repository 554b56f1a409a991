/*
 * Keeps an in-memory set of registered deep links and maps a url to one of them, then fills that
 * link's parameters and url from the url. findDeepLink prefers an exact path match and falls back
 * to a substring match.
 */
package deeplink

object DeepLinkRouter {
    private val registry = mutableSetOf<DeepLink>()

    // url would be like  /app/friendGetFriend/?a=b&c=d
    // or, /app/claims/new
    // or, /app/dashboard
    private fun matchesPath(url: String, path: String): Boolean {
        // Needs exactly one "/app" in the url: "/app/claims/new?x=1" splits into "" and
        // "/claims/new?x=1", and only the path "/claims/new" matches.
        return url.split("/app").let { s ->
            s.size == 2 && (if (s[1].contains("?")) path == s[1].split("?")[0] else path == s[1])
        }
    }

    fun register(deepLink: DeepLink) {
        registry.add(deepLink)
    }

    fun findDeepLink(url: String): DeepLink? {
        // The set keeps insertion order, so the earliest registered link wins each pass; the
        // registered instance itself is returned, and its parameters and url are overwritten on
        // each match.
        return (registry.firstOrNull { it.paths.any { path -> matchesPath(url, path) } }
            ?: registry.firstOrNull { it.paths.any { path -> url.contains(path) } } ?: return null)
        .also { deepLink ->
            deepLink.parameters = parseParameters(url)
            deepLink.url = url
        }
    }

    fun parseParameters(url: String): Map<String, String> {
        val parameters = mutableMapOf<String, String>()
        // Turning ? into & makes the path its own piece, dropped unless it holds =; "a=b=c" keeps
        // only "b", and a repeated key keeps its last value.
        url.replace("?", "&").split("&")
            .filter { it.contains("=") }
            .forEach { s ->
                s.split("=").let { p ->
                    val k = p.getOrNull(0)
                    val v = p.getOrNull(1)
                    if (k != null && v != null) {
                        parameters.put(k, v)
                    }
                }
            }
        return parameters
    }
}
