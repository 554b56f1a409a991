package app.billing.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import nz.co.selvovik.R

/**
 * View binding for layout item_billing_account, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class ItemBillingAccountBinding private constructor(
    val root: LinearLayout,
    val container: LinearLayout,
    val checkBox: CheckBox,
    val name: TextView,
    val customerNumber: TextView,
    val addressFirstProperty: TextView,
    val additionalProperties: TextView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemBillingAccountBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemBillingAccountBinding {
            val view = inflater.inflate(R.layout.item_billing_account, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ItemBillingAccountBinding = ItemBillingAccountBinding(
            view as LinearLayout,
            view.required(R.id.container),
            view.required(R.id.checkBox),
            view.required(R.id.name),
            view.required(R.id.customerNumber),
            view.required(R.id.addressFirstProperty),
            view.required(R.id.additionalProperties)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
