/*
 * Flattens license groups into a single list of rows for a RecyclerView. setLicenses rebuilds that
 * flat list and refreshes the whole view. getItemViewType, onCreateViewHolder and onBindViewHolder
 * then use each entry's ItemType to pick a holder and cast its payload. Taps on both holder types
 * go through one shared listener that reads onItemClick at tap time, so a callback set after
 * holders exist still applies.
 */
package app.licenses

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.licenses.model.License
import app.licenses.model.Library

class LicenseAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    var onItemClick: (String) -> Unit = {}

    private val itemClickListener = { url: String -> onItemClick(url) }
    private var licenseGroups = emptyList<Pair<License, List<Library>>>()
    /**
     * Each entry pairs a License or Library with the type that tells onBindViewHolder how to cast
     * it.
     */
    private var items = emptyList<Pair<Any, ItemType>>()

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        if (viewHolder is LibraryViewHolder) {
            viewHolder.bind(items[position].first as Library)
        } else if (viewHolder is LicenseViewHolder) {
            viewHolder.bind(items[position].first as License)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeRaw: Int): BaseViewHolder {
        return when (ItemType.FACTORY.fromRawType(viewTypeRaw)) {
            ItemType.LIBRARY -> LibraryViewHolder.FACTORY.create(parent).also {
                it.onItemClick = itemClickListener
            }
            ItemType.LICENSE -> LicenseViewHolder.FACTORY.create(parent).also {
                it.onItemClick = itemClickListener
            }
        }
    }

    fun setLicenses(value: List<Pair<License, List<Library>>>) {
        this.licenseGroups = value

        // Each license header is followed by the libraries that use it
        this.items = mutableListOf<Pair<Any, ItemType>>().apply {
            value.forEach { (license, libraries) ->
                val licenseItems = listOf(license.to(ItemType.LICENSE))
                val libraryItems = libraries.map { it.to(ItemType.LIBRARY) }
                addAll(licenseItems + libraryItems)
            }
        }
        // Nothing is diffed, so every visible row is rebound after each call.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].second.rawType

    private enum class ItemType {
        LIBRARY, LICENSE;

        /**
         * The ordinal serves as the view type, so LIBRARY is 0 and LICENSE is 1, and fromRawType
         * maps it back by array index.
         */
        val rawType
            get() = ordinal

        class Factory {
            companion object {
                val VALUES = values()
            }

            fun fromRawType(rawType: Int): ItemType = getAllTypes()[rawType]

            fun getAllTypes() = VALUES
        }

        companion object {
            val FACTORY = Factory()
        }
    }
}
