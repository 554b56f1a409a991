/*
 * Shows billing accounts in a RecyclerView list: the adapter inflates a row binding per holder,
 * and each bind copies one view model's name, customer number, optional address lines and
 * selection state onto it. Row clicks go to a single listener stored on the adapter and handed to
 * every bind, so setting it affects only rows bound afterwards.
 */
package app.billing.topbar

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.billing.databinding.ItemBillingAccountBinding
import app.billing.viewmodel.BillingAccountViewModel

class ItemAdapter : ListAdapter<BillingAccountViewModel, ItemAdapter.ViewHolder>(ItemDiffCallback()) {

    private var onItemClickListener : ((item: BillingAccountViewModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemBillingAccountBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is captured at bind time, so rows already on screen keep the one they were
        // bound with until they are rebound.
        holder.bind(getItem(position), onItemClickListener)
    }

    fun setOnItemClickListener(listener: ((item: BillingAccountViewModel) -> Unit)?) {
        onItemClickListener = listener
    }

    class ViewHolder(private val binding: ItemBillingAccountBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: BillingAccountViewModel, onItemClickListener : ((itemViewModel: BillingAccountViewModel) -> Unit)?) {
            binding.name.text = item.name

            binding.customerNumber.text = item.customerNumberText

            binding.addressFirstProperty.apply {
                text = item.addressOfFirstProperty
                // Optional text views are hidden when their value is null, so they take no space
                // in the row.
                isVisible = item.addressOfFirstProperty != null
            }

            binding.additionalProperties.apply {
                text = item.additionalProperties
                isVisible = item.additionalProperties != null
            }

            binding.checkBox.isChecked = item.isSelected

            binding.container.setOnClickListener {
                onItemClickListener?.invoke(item)
            }
        }

    }

}
