/*
 * Tells ListAdapter's diffing how to match billing account rows: same item by whole-object
 * equality, same contents by comparing id values.
 */
package app.billing.topbar

import androidx.recyclerview.widget.DiffUtil
import app.billing.viewmodel.BillingAccountViewModel

class ItemDiffCallback : DiffUtil.ItemCallback<BillingAccountViewModel>() {
    override fun areItemsTheSame(oldItem: BillingAccountViewModel, newItem: BillingAccountViewModel) =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: BillingAccountViewModel, newItem: BillingAccountViewModel) =
        oldItem.id == newItem.id
}
