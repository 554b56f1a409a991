/*
 * Builds view models for a ViewModelProvider from a map of classes to providers, asking the
 * matching provider on each call.
 */
package app.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(
    private val creators: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if(creator == null) {
            // With no exact key, the first registered subclass of the requested class, in map
            // iteration order, is used.
            for((k, v) in creators.entries) {
                if(modelClass.isAssignableFrom(k)) {
                    creator = v
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        return creator.get() as T
    }
}
