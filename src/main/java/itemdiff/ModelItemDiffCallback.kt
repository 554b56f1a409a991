/*
 * Diffs adapter items: two items are the same when their identifiers match, and their contents
 * match when they are equal by equals. No change payload is ever produced.
 */
package itemdiff

import com.mikepenz.fastadapter.IItem as ListItem

class ModelItemDiffCallback<Item: ListItem<*>> :
        ItemDiffCallback<Item> {

    override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem.identifier == newItem.identifier
    }

    override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem == newItem
    }

    override fun getChangePayload(oldItem: Item, oldItemPosition: Int,
                                  newItem: Item, newItemPosition: Int): Any? {
        // Null means no partial payload is offered for a changed item.
        return null
    }
}
