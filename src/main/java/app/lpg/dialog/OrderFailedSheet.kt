/*
 * Bottom sheet whose fixed title and button come from string resources and whose body text, taken
 * from the layout, has its links made clickable.
 */
package app.lpg.dialog

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.popup.ActionBottomSheet
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
/**
 * Displayed when the lpg order creation flow fails
 */
class OrderFailedSheet : ActionBottomSheet {
    /**
     * Delegates to the base class's no-argument constructor, leaving title and button unset here.
     */
    constructor() : super()
    constructor(context: Context) : super(
        context,
        titleResId = StringRes.orderFailedTitle,
        buttonResId = StringRes.orderFailedButton
    )

    private lateinit var orderFailedTextView: TextView


    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {

        inflater.inflate(LayoutRes.orderFailedLayout, container).let { view ->

            orderFailedTextView = view.findViewById(ViewIds.orderFailedTextView)


            // Scans the layout's text for web addresses, email addresses, phone numbers and
            // similar patterns and turns them into clickable links.
            Linkify.addLinks(orderFailedTextView, Linkify.ALL)
        }
    }

    companion object {

        fun show(activity: FragmentActivity) {

            val dialog = OrderFailedSheet(activity.applicationContext)

            dialog.show(activity.supportFragmentManager, "bottom_sheet")
        }
    }
}
