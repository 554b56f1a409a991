package cache

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import logging.Logger
import io.reactivex.Completable as b_2
import io.reactivex.CompletableSource as d_2
import io.reactivex.Maybe as g_2
import io.reactivex.MaybeSource as k_2
import java.io.IOException
import java.lang.reflect.Type

/**
 * Stores one item as JSON under a fixed key in its own shared prefs file.
 */
class SharedPrefsCache<T>(
        private val applicationContext: Context,
        private val sharedPrefsName: String,
        private val gson: Gson,
        private val classOfT: Class<T>) : SingleItemCache<T> {

    private val typeOfT: Type? = null

    override fun put(item: T): b_2 = b_2.defer { writeItem(item) }

    override fun clear(): b_2 = b_2.defer { clearItem() }

    override fun get(): g_2<T> = g_2.defer { readItem() }

    private fun clearItem(): d_2 {
        if (!getPrefs().contains(KEY)) {
            Logger.log("Called clear() but no item stored for shared prefs: $sharedPrefsName")
            b_2.complete()
        }

        // commit() writes synchronously and returns false on failure, which becomes an IOException
        // error.
        val success = getPrefs().edit().remove(KEY).commit()
        val result = when {
            !success -> b_2.error(IOException("couldn't remove item from shared prefs with name $sharedPrefsName"))
            else -> b_2.complete()
        }

        return result
    }

    /**
     * A missing key (null) and malformed JSON each map to their own result instead of throwing.
     */
    private fun readItem(): k_2<T> = when (val json = getPrefs().getString(KEY, null)) {
            null -> g_2.empty()
            else -> try {
                g_2.just(gson.fromJson<T>(json, classOfT ?: typeOfT))
            }
            catch (e: JsonSyntaxException) {
                g_2.error(e)
            }
        }

    private fun writeItem(item: T): d_2 {
        val json = gson.toJson(item)
        val success = getPrefs().edit().putString(KEY, json).commit()
        val result = when {
            !success -> b_2.error(IOException("couldn't write item to shared prefs with name $sharedPrefsName"))
            else -> b_2.complete()
        }

        return result
    }

    private fun getPrefs(): SharedPreferences {
        // MODE_PRIVATE limits the file to this app; the name picks which file holds the item.
        return applicationContext.getSharedPreferences(
                sharedPrefsName, Context.MODE_PRIVATE)
    }

    companion object {
        private const val KEY = "ITEM_KEY"
    }
}
