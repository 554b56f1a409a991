/*
 * Extension that fills a ViewGroup with one inflated row per agreement, showing its title and its
 * supply icons.
 */
package bills.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.util.addSupplyIcons
import ck.R.id as IdRes
import ck.R.layout as LayoutRes
import nz.co.sydedex.feature.bills.domain.model.Agreements

fun ViewGroup.renderAgreements(agreements: List<Agreements>, iconColor: Int, addressTextColor: Int) {
    // Clearing first means a repeated call replaces the rows instead of adding more.
    removeAllViews()
    agreements.forEach {
        val view = View.inflate(context, LayoutRes.agreementItem, null)
        val txtTitle = view.findViewById<TextView>(IdRes.agreementTitle)
        val supplyIconLayout = view.findViewById<ViewGroup>(IdRes.supplyIconLayout)
        // iconColor is passed through unchanged as the icon color filter.
        supplyIconLayout!!.addSupplyIcons(it.supplyTypes, colorFilter = iconColor)
        txtTitle.text = it.title
        // addressTextColor is a color resource id and is resolved here against the context.
        txtTitle.setTextColor(ContextCompat.getColor(context, addressTextColor))
        addView(view)
    }
}
