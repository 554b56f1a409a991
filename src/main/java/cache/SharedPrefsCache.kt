/*
 * Stores one item as Gson JSON under a fixed key in a named, private SharedPreferences file. Put,
 * clear and get are each deferred, so nothing touches storage until subscription, and every
 * subscription reads or writes again. Writes use commit(), and a false result becomes an
 * IOException error.
 */
package cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import logging.Logger
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import java.io.IOException
import java.lang.reflect.Type

class SharedPrefsCache<T>(
        private val applicationContext: Context,
        private val sharedPrefsName: String,
        private val gson: Gson,
        private val classOfT: Class<T>) : SingleItemCache<T> {

    private val typeOfT: Type? = null

    override fun put(item: T): Completable = Completable.defer { writeItem(item) }

    override fun clear(): Completable = Completable.defer { clearItem() }

    override fun get(): Maybe<T> = Maybe.defer { readItem() }

    private fun clearItem(): CompletableSource {
        if (!getPrefs().contains(KEY)) {
            Logger.log("Called clear() but no item stored for shared prefs: $sharedPrefsName")
            Completable.complete()
        }

        // commit() writes synchronously and returns false on failure. That false result is mapped
        // to an error below.
        val success = getPrefs().edit().remove(KEY).commit()
        return when {
            !success -> Completable.error(IOException("couldn't remove item from shared prefs with name $sharedPrefsName"))
            else -> Completable.complete()
        }
    }

    /**
     * A missing key gives an empty Maybe. Malformed JSON gives an error carrying the
     * JsonSyntaxException.
     */
    private fun readItem(): MaybeSource<T> = when (val json = getPrefs().getString(KEY, null)) {
            null -> Maybe.empty()
            else -> try {
                Maybe.just(gson.fromJson<T>(json, classOfT ?: typeOfT))
            }
            catch (e: JsonSyntaxException) {
                Maybe.error(e)
            }
        }

    private fun writeItem(item: T): CompletableSource {
        val json = gson.toJson(item)
        val success = getPrefs().edit().putString(KEY, json).commit()
        return when {
            !success -> Completable.error(IOException("couldn't write item to shared prefs with name $sharedPrefsName"))
            else -> Completable.complete()
        }
    }

    /**
     * The prefs object is fetched by name on each call rather than stored in a field.
     */
    private fun getPrefs(): SharedPreferences {
        return applicationContext.getSharedPreferences(
                sharedPrefsName, Context.MODE_PRIVATE)
    }

    companion object {
        /**
         * There is only one fixed key, so each prefs file holds at most one item and put
         * overwrites it.
         */
        private const val KEY = "ITEM_KEY"
    }
}
