/*
 * Shows a fixed list of DRDProperty items in a RecyclerView. Each row holds one property's
 * address, its value text and a circle-cropped avatar loaded by Glide. Row taps reach the optional
 * onClickListener through the companion helpers, which pass only the row position.
 */
package propertylist2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.PropertyItemBinding
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDProperty

class PropertyListAdapter(private val properties: List<DRDProperty>, private val onClickListener: ((position:Int) -> Unit)?): RecyclerView.Adapter<PropertyListAdapter.PropertyViewHolder>() {

    /**
     * Caches the binding's views once per row, so binding does not look them up again.
     */
    class PropertyViewHolder(itemBinding: PropertyItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val itemLayout = itemBinding.itemLayout
        val imageButton = itemBinding.imageButton
        val imageView = itemBinding.imageView
        val titleText = itemBinding.titleText
        val subtitleText = itemBinding.subtitleText
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): PropertyViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = PropertyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PropertyViewHolder(binding)
    }

    companion object {
        private fun onItemClick(adapter: PropertyListAdapter, position: Int, view: View) {
            invokeClickListener(adapter, position, view)
        }

        private fun invokeClickListener(adapter: PropertyListAdapter, position: Int, view: View) {
            adapter.onClickListener?.invoke(position)
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val property = properties.get(position)

        val layout = holder.itemLayout
        val title = holder.titleText
        val subTitle = holder.subtitleText
        val imageView = holder.imageView

        // The listener captures the position at bind time. It receives the index into properties,
        // not the DRDProperty itself.
        layout.setOnClickListener { view -> onItemClick(this, position, view) }
        title.text = property.address
        subTitle.text = property.valueText

        val url = property.propertyAvatar?.url
        // Each bind starts a new Glide load into the same ImageView, which replaces any earlier
        // request for that recycled view.
        val builder = Glide.with(holder.itemLayout.context)
            .load(url)
            .circleCrop()
        builder.into(imageView)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
       // The size of the list given at construction; the adapter itself never changes that list.
       return properties.size
    }
}
