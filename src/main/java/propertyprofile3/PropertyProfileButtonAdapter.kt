/*
 * Shows a list of property profile buttons in a RecyclerView and reports the tapped row's button
 * type to the listener passed in. Every row uses one inflated layout, and each holder gets that
 * shared listener. On bind, the holder copies the model's icon and name resources into its views
 * and sets a click handler.
 */
package propertyprofile3

import propertyprofile.PropertyProfilePresenter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R.id as IdRes
import res.R.layout as LayoutRes
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileButtonModel

class PropertyProfileButtonAdapter(
    private val data: List<PropertyProfileButtonModel>,
    private val onClickListener: OnButtonClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnButtonClickListener {
        fun onButtonClick(type: PropertyProfilePresenter.PropertyProfileButtonType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes.propertyProfileButtonItem, parent, false)
        return ButtonViewHolder(itemView, onClickListener)
    }

    override fun getItemCount(): Int = data.size

    /**
     * The cast holds because onCreateViewHolder only ever creates ButtonViewHolder instances.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        (vh as ButtonViewHolder).bind(data[position])
    }

    private class ButtonViewHolder(
        itemView: View,
        private val onClickListener: OnButtonClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView = itemView.findViewById(IdRes.buttonIcon)
        private val nameView: TextView = itemView.findViewById(IdRes.buttonName)

        fun bind(item: PropertyProfileButtonModel) {
            iconView.setImageResource(item.buttonIcon)
            nameView.setText(itemView.context.getString(item.buttonName))
            // The handler is replaced on every bind, so a recycled row reports the type of the
            // item it now shows rather than an earlier one.
            itemView.setOnClickListener {
                onClickListener.onButtonClick(item.buttonType)
            }
        }
    }
}
