package json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * The type-adapter factory the API Gson instances register. The models are plain Kotlin classes
 * that Gson reads and writes field by field, so no type needs an adapter of its own: returning
 * null hands every type to Gson's built-in adapters.
 */
class ApiTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? = null
}
