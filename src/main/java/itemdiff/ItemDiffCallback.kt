/*
 * Compares old and new list items for a diff: by identity, by contents, and through an optional
 * change payload.
 */
package itemdiff

interface ItemDiffCallback<Item> {

    fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean

    fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean

    fun getChangePayload(oldItem: Item, oldItemPosition: Int, newItem: Item, newItemPosition: Int): Any?
}
