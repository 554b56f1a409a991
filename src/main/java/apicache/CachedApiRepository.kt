/*
 * Serves API responses as Observables, choosing between a stored JSON copy and a network fetch,
 * and stores each network result under a key built from the URL and its parameters. getData builds
 * the key and either goes straight to the network on forceUpdate or asks getFromCache first,
 * falling back to the network only when that emits nothing. Both paths meet in one flatMap that
 * writes network results to apiCache as JSON with the subclass's getCacheDuration. Subclasses may
 * replace getGson, but the same Gson must both write and read entries.
 */
package apicache

import app.apicache.ApiCache
import app.core.network.ApiService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Observable
import json.ApiTypeAdapterFactory
import logging.Logger
import java.lang.reflect.Type

abstract class CachedApiRepository(private val api: ApiService, apiMultiItemCache: ApiCache) {
    private val apiCache: ApiCache = apiMultiItemCache
    /**
     * Registers ApiTypeAdapterFactory, and only the default getGson returns this instance.
     */
    private var gson: Gson = GsonBuilder().registerTypeAdapterFactory(ApiTypeAdapterFactory()).create()

    abstract fun getCacheDuration(url: String): Int
    open fun getGson(): Gson = gson

    fun getCacheStore(): Completable = apiCache.clear()

    /**
     * Removes only the entry keyed by the bare url; entries fetched with parameters are keyed with
     * a "?query" suffix and stay.
     */
    fun cacheFor(url: String): Completable = apiCache.remove(url)

    /**
     * Example: url "u", params {a=1, b=2} gives "u?a=1&b=2", in the map's iteration order and
     * without encoding; null or empty params give "u" unchanged.
     */
    open fun getCacheKey(url: String, params: Map<String, String>?): String {
        var queryParam = params?.toList()?.joinToString("&") { (key, value) ->
            "$key=$value"
        }.orEmpty()

        if (queryParam.isNotEmpty()) queryParam = "?$queryParam"

        Logger.log("getCacheKey = $url$queryParam")

        return "$url$queryParam"
    }

    fun <T> getData(forceUpdate: Boolean, clazz: Class<T>, url: String, params: Map<String, String> = HashMap<String, String>()): Observable<ApiDataResult<T>> {
        val cacheKey = getCacheKey(url, params)

        return if (forceUpdate) {
            fetchFromNetwork(url, params, clazz).doOnNext { ForceUpdateLogger(it) }
        } else {
            val cached = getFromCache(cacheKey, clazz, url, params)
            val network = fetchFromNetwork(url, params, clazz).doOnNext { NoCacheLogger(it) }
            // The network is subscribed only when the cache path completes empty, which happens
            // when the cache lookup fails or finds nothing.
            cached.switchIfEmpty(network)
        }.flatMap {
            // Network results, forced or not, are stored. Cache hits are not rewritten, so their
            // lastUpdated stays as stored.
            if (!it.isFromCache) {
                // The result is emitted only after put completes; if put fails, the error replaces
                // the result.
                return@flatMap apiCache.put(cacheKey, getGson().toJson(it.model), getCacheDuration(url)).andThen(Observable.just(it))
            } else return@flatMap Observable.just(it)
        }
    }

    private fun currentTimeMillis() = System.currentTimeMillis()
    private fun <T> fetchFromNetwork(url: String, params: Map<String, String>, clazz: Class<T>): Observable<ApiDataResult<T>> {
        // Network results carry null lastUpdated and cacheValid.
        return api.fetch(url, params).map(ResponseStringMapper).toObservable().map { stringToResult<T>(false, it, clazz, null, null) }
    }

    private fun <T> getFromCache(cacheKey: String, clazz: Class<T>, url: String, params: Map<String, String>): Observable<ApiDataResult<T>> {
        // A failed cache read becomes an empty completion, which sends getData to its network
        // fallback.
        return apiCache.get(cacheKey).onErrorComplete().toObservable().flatMap { cache ->
            val isCacheValid = -1 == cache.maxStale || currentTimeMillis() < cache.lastUpdated + cache.maxStale
            var deserializedData: ApiDataResult<T>? = null
            try {
                deserializedData = stringToResult(true, cache.model, clazz, cache.lastUpdated, isCacheValid)
            } catch (e: Exception) {
                // an unreadable cache entry is treated as missing
            }
            when {
                // A network failure here reaches the caller, since there is no cached model to
                // fall back on.
                deserializedData == null -> fetchFromNetwork(url, params, clazz).doOnNext { NullCacheLogger(it) }
                isCacheValid -> {
                    Logger.log("valid cache")
                    Observable.just(deserializedData)
                }
                else -> {
                    Logger.log("invalid cache")
                    // On a network error the stale model is emitted with cacheValid false and
                    // isFromCache true, so getData does not write it back.
                    fetchFromNetwork(url, params, clazz).doOnNext { InvalidCacheLogger(it) }.onErrorReturn {
                        Logger.log("cache returns when api fails")
                        deserializedData
                    }
                }
            }
        }
    }

    /**
     * Parses with getGson into the requested class; T is unchecked against that class.
     */
    private fun <T> stringToResult(isFromCache: Boolean, responseStr: String, type: Type, lastUpdated: Long?, isCacheValid: Boolean?) =
            ApiDataResult<T>(getGson().fromJson(responseStr, type), isFromCache, lastUpdated, isCacheValid)


}
