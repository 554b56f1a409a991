/*
 * Adapter that keeps its own list of payment option models and binds each one to a
 * PaymentOptionViewHolder by position.
 */
package app.billing.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PaymentOptionsAdapter : RecyclerView.Adapter<PaymentOptionViewHolder>() {

    private val items = arrayListOf<PaymentOptionViewModel>()


    override fun onBindViewHolder(holder: PaymentOptionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PaymentOptionViewHolder(parent)

    override fun getItemCount() = items.size


    /**
     * The elements are copied into items, so later changes to the caller's list are not seen. The
     * whole list is then redrawn.
     */
    fun setItems(list: List<PaymentOptionViewModel>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

}
